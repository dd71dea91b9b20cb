package auth.signin;

/**
 * Shared base so every sign-in call is constructed the same way around its client.
 */
abstract class BaseApiCall extends com.google.android.gms.common.api.internal.b_2 {
    public BaseApiCall(w1.f_2 client) {
        super(n1.a_2.c, client);
    }
}
