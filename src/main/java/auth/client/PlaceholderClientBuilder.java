package auth.client;

import android.content.Context;
import android.os.Looper;

final class PlaceholderClientBuilder extends w1.a_2.a_3 {

    @Override
    public final w1.a_2.f_2 a(Context context, Looper looper, z1.d_2 clientSettings, Object options, w1.f_2.a_2 connectionCallbacks, w1.f_2.b_2 connectionFailedListener) {
        // Casts the options first, so a wrong type fails with ClassCastException.
        ClientOptions clientOptions = (ClientOptions) options;
        int i = s2.a_2.M;
        throw null;
    }
}
