package auth.client;

import android.content.Context;
import android.os.Looper;

final class SignInClientBuilder extends w1.a_2.a_3 {

    @Override
    public final w1.a_2.f_2 a(Context context, Looper looper, z1.d_2 clientSettings, Object options, w1.f_2.a_2 connectionCallbacks, w1.f_2.b_2 connectionFailedListener) {
        AuthApiOptions options2 = (AuthApiOptions) options;
        return new s2.a_2(context, looper, true, clientSettings, s2.a_2.h0(clientSettings), connectionCallbacks, connectionFailedListener);
    }
}
