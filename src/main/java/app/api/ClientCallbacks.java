/*
 * Callback pair: onError takes a failing ConnectionResult; onAuthorized takes the resolved account
 * response and the allowed scopes.
 */
package app.api;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ResolveAccountResponse;

import java.util.Set;

public interface ClientCallbacks {
    void onError(ConnectionResult error);

    void onAuthorized(ResolveAccountResponse authResponse, Set<Scope> allowedScopes);
}
