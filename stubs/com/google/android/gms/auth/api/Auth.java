// Stand-in for Play services' Auth entry point: the Google sign-in API, whose calls run on the
// client the caller connected.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
    /**
     * The client builder is null in this stub, so getClientBuilder() yields null, whereas Play
     * services gives this API a real builder.
     */
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API", null, new Api.ClientKey<>());

    private Auth() {
    }
}
