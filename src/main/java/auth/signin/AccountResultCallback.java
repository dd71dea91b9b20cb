/*
 * Delivers the account result of a SignInApiCall. A non-null account is first saved through
 * SignInStore under the call's options, and then the call is completed with a SignInResult.
 */
package auth.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import auth.result.SignInResult;

final class AccountResultCallback extends UnsupportedSignInCallbacks {
    final SignInApiCall operation;

    AccountResultCallback(SignInApiCall operation) {
        this.operation = operation;
    }

    @Override
    public final void onAccountResult(GoogleSignInAccount account, Status status) {
        // A null account is not stored, but it still reaches the caller with its status.
        if (account != null) {
            SignInStore.getInstance(this.operation.context).saveSignIn(this.operation.options, account);
        }
        this.operation.setResult(new SignInResult(account, status));
    }
}
