package auth.client;

/**
 * The builder an {@link AuthApiOptions} may be made from.
 */
public final class AuthApiOptionsBuilder {
}
