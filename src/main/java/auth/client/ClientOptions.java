package auth.client;

/**
 * The options a client built by {@link PlaceholderClientBuilder} takes; it carries none.
 */
public final class ClientOptions implements w1.a_2.d_2 {
}
