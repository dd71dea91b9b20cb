// Stand-in for Play services' Auth entry point: the Google sign-in API, whose calls run on the
// client the caller connected.
package n1;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class a_2 {
    public static final w1.a_2<GoogleSignInOptions> c = new w1.a_2<>("Auth.GOOGLE_SIGN_IN_API", null, new w1.a_2.g_2<>());

    private a_2() {
    }
}
