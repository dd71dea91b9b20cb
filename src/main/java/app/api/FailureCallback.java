package app.api;

import com.google.android.gms.common.ConnectionResult;

/**
 * Single-method listener that receives the failing ConnectionResult.
 */
public interface FailureCallback {
    void onFailure(ConnectionResult result);
}
