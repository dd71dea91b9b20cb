/*
 * Defines a Google Play services API client for the SMS retriever. Static fields build a single
 * Api descriptor from a client key and SmsRetrieverClientBuilder. Every instance binds its Context
 * to that shared descriptor with no options and default settings. Subclasses supply
 * startSmsRetriever, which returns an asynchronous Task.
 */
package app.smsretriever;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;

import j2.i_2;

public abstract class SmsRetrieverClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    private static final Api.ClientKey<i_2> clientKey = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<i_2, Api.ApiOptions.NoOptions> clientBuilder = new SmsRetrieverClientBuilder();
    private static final Api<Api.ApiOptions.NoOptions> api = new Api<>("SmsRetriever.API", clientBuilder, clientKey);

    public SmsRetrieverClient(Context context) {
        super(context, api, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    public abstract Task<Void> startSmsRetriever();

}
