// Stand-in for Play services' SignInResponse: the connection result of a client's sign-in and,
// when it succeeded, the account response.
package com.google.android.gms.signin.internal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;

public final class SignInResponse {
    private final ConnectionResult connectionResult;
    private final ResolveAccountResponse response;

    public SignInResponse(ConnectionResult connectionResult, ResolveAccountResponse response) {
        this.connectionResult = connectionResult;
        this.response = response;
    }

    public ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    public ResolveAccountResponse getResolveAccountResponse() {
        return response;
    }
}
