package auth.signin;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

final class RevokeAccessApiCall extends BaseApiCall {
    RevokeAccessApiCall(w1.f_2 client) {
        super(client);
    }

    @Override
    protected final w1.m_2 c(Status status) {
        return status;
    }

    @Override
    protected final void l(w1.a_2.b_2 client) throws RemoteException {
        // Revocation uses the same options SignInApiClient built for sign-in.
        SignInApiClient signInApiClient = (SignInApiClient) client;
        ((SignInService) signInApiClient.z()).revokeAccess(new RevokeCallback(this), signInApiClient.getOptions());
    }
}
