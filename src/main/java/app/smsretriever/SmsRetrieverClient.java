package app.smsretriever;

import android.content.Context;

import j2.i_2;

import w1.e_2;

public abstract class SmsRetrieverClient extends e_2<w1.a_2.d_2.c_2> {
    private static final w1.a_2.g_2<i_2> clientKey = new w1.a_2.g_2<>();
    private static final w1.a_2.a_3<i_2, w1.a_2.d_2.c_2> clientBuilder = new SmsRetrieverClientBuilder();
    /**
     * The key and builder are declared above this, so static initialization sets them before this
     * descriptor is built.
     */
    private static final w1.a_2<w1.a_2.d_2.c_2> api = new w1.a_2<>("SmsRetriever.API", clientBuilder, clientKey);

    public SmsRetrieverClient(Context context) {
        super(context, api, w1.a_2.d_2.m, e_2.a_2.c);
    }

    /**
     * Each subclass supplies this call.
     */
    public abstract u2.i_2<Void> startSmsRetriever();

}
