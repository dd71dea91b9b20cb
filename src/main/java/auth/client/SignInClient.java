package auth.client;

/**
 * Client contract that adds releasing and attaching an auth endpoint.
 */
public interface SignInClient extends w1.a_2.f_2 {

    void release();

    void attachClient(s2.f_2 authEndpoint);
}
