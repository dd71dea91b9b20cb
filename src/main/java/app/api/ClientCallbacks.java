package app.api;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

import z1.j_2;

/**
 * Receives either an error or an authorization result with its allowed scopes.
 */
public interface ClientCallbacks {
    void onError(ConnectionResult error);

    void onAuthorized(j_2 authResponse, Set<Scope> allowedScopes);
}
