// Stand-in for Play services' ConnectionResult: a status code, 0 meaning success.
package v1;

public final class b_2 {
    private final int statusCode;

    public b_2(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean K() {
        return statusCode == 0;
    }
}
