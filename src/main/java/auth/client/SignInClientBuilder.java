package auth.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

final class SignInClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, z1.d_2 clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        AuthApiOptions options2 = (AuthApiOptions) options;
        return new s2.a_2(context, looper, true, clientSettings, s2.a_2.h0(clientSettings), connectionCallbacks, connectionFailedListener);
    }
}
