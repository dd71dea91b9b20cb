package auth.client;

import com.google.android.gms.common.api.Api;

/**
 * The options a client built by {@link PlaceholderClientBuilder} takes; it carries none.
 */
public final class ClientOptions implements Api.ApiOptions {
}
