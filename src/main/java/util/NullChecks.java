/*
 * Static null checks in a class that cannot be instantiated, since its only constructor is
 * private.
 */
package util;

import java.util.Objects;

public final class NullChecks {
    private NullChecks() {
    }

    /** Returns the reference, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }
}
