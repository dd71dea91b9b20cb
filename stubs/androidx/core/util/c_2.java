// Stand-in for AndroidX core's precondition check that names what is missing.
package androidx.core.util;

import java.util.Objects;

public final class c_2 {
    private c_2() {
    }

    public static <T> T d(T reference, Object message) {
        return Objects.requireNonNull(reference, String.valueOf(message));
    }
}
