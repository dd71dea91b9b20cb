package app.smsretriever;

import android.content.Context;
import android.os.Looper;

import app.api.ConnectionFailedListener;

import z1.d_2;

final class SmsRetrieverClientBuilder extends w1.a_2.a_3 {

    /**
     * Builds a fresh client on each call from the context, looper, settings and both callbacks.
     */
    @Override
    public final w1.a_2.f_2 b(Context context, Looper looper, d_2 clientSettings,
                              Object options, x1.c_2 connectionCallbacks,
                              ConnectionFailedListener failureCallbacks) {
        final w1.a_2.d_2.c_2 typedOptions = (w1.a_2.d_2.c_2) options;
        return new j2.i_2(context, looper, clientSettings, connectionCallbacks, failureCallbacks);
    }

}
