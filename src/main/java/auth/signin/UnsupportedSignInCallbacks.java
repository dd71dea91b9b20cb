/*
 * SignInCallbacks base whose three result methods each throw UnsupportedOperationException. Each
 * subclass overrides only the result it expects, so a result of the wrong kind throws instead of
 * being dropped.
 */
package auth.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class UnsupportedSignInCallbacks extends SignInCallbacks {

    @Override
    public void onRevokeResult(Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onAccountResult(GoogleSignInAccount account, Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onSignOutResult(Status status) {
        throw new UnsupportedOperationException();
    }
}
