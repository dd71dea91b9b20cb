/*
 * Identifies an API client by its Api, options and tag together; keys are made only through
 * create, and two keys are equal when all three parts match by Objects.equal.
 */
package app.api;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class ApiKey<O extends Api.ApiOptions> {
    private final Api<O> api;
    private final O options;
    private final String tag;
    private final int hash;

    private ApiKey(Api<O> api, O options, String tag) {
        this.api = api;
        this.options = options;
        this.tag = tag;
        // The hash is computed once, so options must not change its own hash afterwards or keys
        // stored in hash maps can no longer be found.
        this.hash = Objects.hashCode(api, options, tag);
    }

    public static <O extends Api.ApiOptions> ApiKey<O> create(Api<O> api, O options, String tag) {
        return new ApiKey<>(api, options, tag);
    }

    public final String getApiName() {
        return this.api.getName();
    }

    @Override
    public final boolean equals(Object other) {
        ApiKey otherApiKey;
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else {
            return !(other instanceof ApiKey) ? false : Objects.equal(this.api, (otherApiKey = (ApiKey)other).api) && Objects.equal(this.options, otherApiKey.options) && Objects.equal(this.tag, otherApiKey.tag);
        }
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
