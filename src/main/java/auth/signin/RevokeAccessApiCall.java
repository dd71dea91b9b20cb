/*
 * Revoke-access call. doExecute asks the connected SignInApiClient's SignInService to revoke
 * access under that client's options, and a RevokeCallback later completes the call with the
 * returned Status.
 */
package auth.signin;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class RevokeAccessApiCall extends BaseApiCall {
    RevokeAccessApiCall(GoogleApiClient client) {
        super(client);
    }

    @Override
    protected final Result createFailedResult(Status status) {
        // Status implements Result, so the failure status itself is the result.
        return status;
    }

    @Override
    protected final void doExecute(Api.AnyClient client) throws RemoteException {
        SignInApiClient signInApiClient = (SignInApiClient) client;
        ((SignInService) signInApiClient.getService()).revokeAccess(new RevokeCallback(this), signInApiClient.getOptions());
    }
}
