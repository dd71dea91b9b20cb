// Stand-in for Play services' Api descriptor: a name, the builder of its client and the key of
// that client, with the nested option, client and builder types the code names.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.ClientSettings;

import app.api.ConnectionFailedListener;

public final class Api<O extends Api.ApiOptions> {
    private final String name;
    private final AbstractClientBuilder<?, O> builder;

    /**
     * The key argument is dropped here, whereas Play services' Api keeps the client key it is
     * given.
     */
    public Api(String name, AbstractClientBuilder<?, O> builder, ClientKey<?> key) {
        this.name = name;
        this.builder = builder;
    }

    public String getName() {
        return name;
    }

    public AbstractClientBuilder<?, O> getClientBuilder() {
        return builder;
    }

    /** Builds an API's client; a builder overrides one of the two forms, the older one hands on to the newer. */
    public abstract static class AbstractClientBuilder<T extends Client, O> {
        public T buildClient(Context context, Looper looper, ClientSettings clientSettings, O options,
                             GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
            return buildClient(context, looper, clientSettings, options, (ConnectionCallbacks) connectionCallbacks, (ConnectionFailedListener) connectionFailedListener);
        }

        public T buildClient(Context context, Looper looper, ClientSettings clientSettings, O options,
                             ConnectionCallbacks connectionCallbacks, ConnectionFailedListener failureCallbacks) {
            throw new UnsupportedOperationException("This builder builds no client");
        }
    }

    /** Any connected client a call runs on. */
    public interface AnyClient {
    }

    /** The options an API takes. */
    public interface ApiOptions {
        NoOptions NO_OPTIONS = new NoOptions();

        /** An API that takes no options. */
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }

    /** A client built for an API. */
    public interface Client extends AnyClient {
    }

    /** Names the client type of an API. */
    public static final class ClientKey<C extends Client> {
    }
}
