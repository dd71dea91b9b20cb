// Stand-in for Play services' GoogleApiClient: the connection manager is not rebuilt; a client
// says whether it starts a sign-in.
package com.google.android.gms.common.api;

import com.google.android.gms.common.api.internal.SignInConnectionListener;

public abstract class GoogleApiClient {
    /** Starts a sign-in when one is needed and calls listener.onComplete() when it ends; false when none starts. */
    public abstract boolean maybeSignIn(SignInConnectionListener listener);

    /** Connection callbacks. */
    public interface ConnectionCallbacks extends com.google.android.gms.common.api.internal.ConnectionCallbacks {
    }

    /** Connection failure listener. */
    public interface OnConnectionFailedListener extends app.api.ConnectionFailedListener {
    }
}
