/*
 * Sign-in call that keeps the caller's Context and GoogleSignInOptions. doExecute sends signIn
 * with these options, not the client's, to the connected SignInService. AccountResultCallback then
 * uses the Context and options to store any returned account before completing the call.
 */
package auth.signin;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import auth.result.SignInResult;

final class SignInApiCall extends BaseApiCall {
    final Context context;
    final GoogleSignInOptions options;

    SignInApiCall(GoogleApiClient client, Context context, GoogleSignInOptions options) {
        super(client);
        this.context = context;
        this.options = options;
    }

    @Override
    protected final Result createFailedResult(Status status) {
        // On failure the result holds no account, only the status.
        return new SignInResult(null, status);
    }

    @Override
    protected final void doExecute(Api.AnyClient clientImpl) throws RemoteException {
        ((SignInService) ((SignInApiClient) clientImpl).getService()).signIn(new AccountResultCallback(this), this.options);
    }
}
