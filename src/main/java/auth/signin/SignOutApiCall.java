/*
 * Sign-out call. doExecute asks the connected SignInApiClient's SignInService to sign out under
 * that client's options, and a SignOutCallback later completes the call with the returned Status.
 */
package auth.signin;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class SignOutApiCall extends BaseApiCall {
    SignOutApiCall(GoogleApiClient client) {
        super(client);
    }

    @Override
    protected final Result createFailedResult(Status status) {
        // Status implements Result, so the failure status itself is the result.
        return status;
    }

    @Override
    protected final void doExecute(Api.AnyClient clientImpl) throws RemoteException {
        SignInApiClient signInApiClient = (SignInApiClient) clientImpl;
        ((SignInService) signInApiClient.getService()).signOut(new SignOutCallback(this), signInApiClient.getOptions());
    }
}
