/*
 * Client builder whose buildClient casts the options to ClientOptions and then throws a
 * NullPointerException through throw null. It never returns a client, and options of another type
 * fail the cast first with ClassCastException.
 */
package auth.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class PlaceholderClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        ClientOptions clientOptions = (ClientOptions) options;
        throw null;
    }
}
