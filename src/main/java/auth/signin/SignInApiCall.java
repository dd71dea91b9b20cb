package auth.signin;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

import auth.result.SignInResult;

final class SignInApiCall extends BaseApiCall {
    final Context context;
    final GoogleSignInOptions options;

    SignInApiCall(w1.f_2 client, Context context, GoogleSignInOptions options) {
        super(client);
        this.context = context;
        this.options = options;
    }

    @Override
    protected final w1.m_2 c(Status status) {
        return new SignInResult(null, status);
    }

    @Override
    protected final void l(w1.a_2.b_2 clientImpl) throws RemoteException {
        ((SignInService) ((SignInApiClient) clientImpl).z()).signIn(new AccountResultCallback(this), this.options);
    }
}
