// Stand-in for Play services' sign-in client, built for the sign-in API from the client settings.
package s2;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public class a_2 implements Api.Client {
    public static final int M = 0;

    public a_2(Context context, Looper looper, boolean requiresSignIn, z1.d_2 clientSettings, Bundle signInOptions,
               GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    }

    /** The sign-in options of the settings: the scopes asked for. */
    public static Bundle h0(z1.d_2 clientSettings) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : clientSettings.d()) {
            scopes.add(scope.G());
        }
        Bundle options = new Bundle();
        options.putStringArrayList("scopes", scopes);
        return options;
    }
}
