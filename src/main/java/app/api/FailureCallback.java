package app.api;

import v1.b_2;

/**
 * Single-method listener that receives the failing b_2 result.
 */
public interface FailureCallback {
    void onFailure(b_2 result);
}
