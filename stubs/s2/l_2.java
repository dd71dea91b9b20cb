// Stand-in for Play services' SignInResponse: the connection result of a client's sign-in and,
// when it succeeded, the account response.
package s2;

public final class l_2 {
    private final v1.b_2 connectionResult;
    private final z1.j_2 response;

    public l_2(v1.b_2 connectionResult, z1.j_2 response) {
        this.connectionResult = connectionResult;
        this.response = response;
    }

    public v1.b_2 a() {
        return connectionResult;
    }

    public z1.j_2 b() {
        return response;
    }
}
