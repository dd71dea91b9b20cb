package auth.signin;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

final class SignOutApiCall extends BaseApiCall {
    SignOutApiCall(w1.f_2 client) {
        super(client);
    }

    @Override
    protected final w1.m_2 c(Status status) {
        return status;
    }

    @Override
    protected final void l(w1.a_2.b_2 clientImpl) throws RemoteException {
        // Signs out with the options built by SignInApiClient.
        SignInApiClient signInApiClient = (SignInApiClient) clientImpl;
        ((SignInService) signInApiClient.z()).signOut(new SignOutCallback(this), signInApiClient.getOptions());
    }
}
