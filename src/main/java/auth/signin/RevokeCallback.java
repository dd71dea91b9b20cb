/*
 * Completes a RevokeAccessApiCall with the revoke Status, while the other inherited callbacks
 * throw.
 */
package auth.signin;

import com.google.android.gms.common.api.Status;

final class RevokeCallback extends UnsupportedSignInCallbacks {
    final RevokeAccessApiCall callback;

    RevokeCallback(RevokeAccessApiCall callback) {
        this.callback = callback;
    }

    @Override
    public final void onRevokeResult(Status status) {
        this.callback.setResult(status);
    }
}
