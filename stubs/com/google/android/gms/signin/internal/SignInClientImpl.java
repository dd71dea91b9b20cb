// Stand-in for Play services' sign-in client, built for the sign-in API from the client settings.
package com.google.android.gms.signin.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.ArrayList;

public class SignInClientImpl implements Api.Client {
    /**
     * This stub ignores every argument and never connects. Play services' client is a GmsClient
     * that connects to the sign-in service.
     */
    public SignInClientImpl(Context context, Looper looper, boolean requiresSignIn, ClientSettings clientSettings, Bundle signInOptions,
                            GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    }

    /** The sign-in options of the settings: the scopes asked for. */
    public static Bundle createBundleFromClientSettings(ClientSettings clientSettings) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : clientSettings.getAllRequestedScopes()) {
            scopes.add(scope.getScopeUri());
        }
        Bundle options = new Bundle();
        options.putStringArrayList("scopes", scopes);
        return options;
    }
}
