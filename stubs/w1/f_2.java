// Stand-in for Play services' GoogleApiClient: the connection manager is not rebuilt; a client
// says whether it starts a sign-in.
package w1;

public abstract class f_2 {
    /** Starts a sign-in when one is needed and calls listener.a() when it ends; false when none starts. */
    public abstract boolean e(x1.l_2 listener);

    /** Connection callbacks. */
    public interface a_2 extends x1.c_2 {
    }

    /** Connection failure listener. */
    public interface b_2 extends app.api.ConnectionFailedListener {
    }
}
