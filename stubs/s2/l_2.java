// Stand-in for Play services' SignInResponse: the connection result of a client's sign-in and,
// when it succeeded, the account response.
package s2;

import com.google.android.gms.common.ConnectionResult;

public final class l_2 {
    private final ConnectionResult connectionResult;
    private final z1.j_2 response;

    public l_2(ConnectionResult connectionResult, z1.j_2 response) {
        this.connectionResult = connectionResult;
        this.response = response;
    }

    public ConnectionResult a() {
        return connectionResult;
    }

    public z1.j_2 b() {
        return response;
    }
}
