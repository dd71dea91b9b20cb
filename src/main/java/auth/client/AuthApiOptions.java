/*
 * Holds sign-in options handed to the client builder as Api.ApiOptions, and SignInClientBuilder
 * casts its options argument to this type. The constructor stores false or null in every field
 * whatever it is given, so every instance, DEFAULT included, has the same state. Because of that,
 * equals and hashCode treat all instances alike.
 */
package auth.client;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

public final class AuthApiOptions implements Api.ApiOptions {

    /**
     * DEFAULT is built from all-false and null arguments, including a null builder.
     */
    public static final AuthApiOptions DEFAULT = new AuthApiOptions(false, false, null, false, null, null, false, null, null, null);
    private final boolean accountFlag;
    private final String accountName;
    private final boolean emailFlag;
    private final boolean idTokenFlag;
    private final boolean serverFlag;
    private final String idToken;
    private final String serverClientId;
    private final Long expiration;
    private final Long maxAge;

    AuthApiOptions(boolean emailFlag, boolean accountFlag, String accountName, boolean idTokenFlag, String idToken, String serverClientId, boolean serverFlag, Long expiration, Long maxAge, AuthApiOptionsBuilder builder) {
        this.accountFlag = false;
        this.emailFlag = false;
        this.accountName = null;
        this.idTokenFlag = false;
        this.serverFlag = false;
        this.idToken = null;
        this.serverClientId = null;
        this.expiration = null;
        this.maxAge = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AuthApiOptions)) {
            return false;
        }
        // Objects.equal(null, null) is true, so any two AuthApiOptions compare equal once the type
        // check passes.
        return Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Every argument is a constant, so all instances share one hash code, which matches equals
        // above.
        return Objects.hashCode(false, Boolean.FALSE, null, false, Boolean.FALSE, null, null, null, null);
    }
}
