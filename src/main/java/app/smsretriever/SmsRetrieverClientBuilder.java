/*
 * Builds the underlying connection client when Play services connects the SmsRetriever.API
 * descriptor. buildClient takes no values from the options object; it passes the context, looper,
 * client settings and both connection callbacks straight to the concrete client constructor,
 * producing a new client on each call.
 */
package app.smsretriever;

import android.content.Context;
import android.os.Looper;

import app.api.ConnectionFailedListener;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.ClientSettings;

final class SmsRetrieverClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings,
                              Object options, ConnectionCallbacks connectionCallbacks,
                              ConnectionFailedListener failureCallbacks) {
        final Api.ApiOptions.NoOptions typedOptions = (Api.ApiOptions.NoOptions) options;
        return new j2.i_2(context, looper, clientSettings, connectionCallbacks, failureCallbacks);
    }

}
