/*
 * Completes a SignOutApiCall with the sign-out Status, while the other inherited callbacks throw.
 */
package auth.signin;

import com.google.android.gms.common.api.Status;

final class SignOutCallback extends UnsupportedSignInCallbacks {
    final SignOutApiCall operation;

    SignOutCallback(SignOutApiCall operation) {
        this.operation = operation;
    }

    @Override
    public final void onSignOutResult(Status status) {
        this.operation.setResult(status);
    }
}
