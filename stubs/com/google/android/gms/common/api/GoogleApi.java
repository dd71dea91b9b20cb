// Stand-in for Play services' GoogleApi: holds an API and its options, and builds the API's client
// on the main looper when a call needs it (the connection manager is not rebuilt).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

import java.util.Collections;

public abstract class GoogleApi<O extends Api.ApiOptions> {
    private final Context context;
    private final Api<O> api;
    private final O options;

    /**
     * The settings are ignored here, whereas Play services' GoogleApi takes its looper and
     * exception mapper from them.
     */
    public GoogleApi(Context context, Api<O> api, O options, Settings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    protected final Api.Client buildClient() {
        return api.getClientBuilder().buildClient(context, Looper.getMainLooper(), new ClientSettings(Collections.emptySet()), options, null, null);
    }

    /** How calls of this API are made. */
    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
