// Stand-in for AndroidX core's plain precondition check.
package androidx.core.util;

import java.util.Objects;

public final class d_2 {
    private d_2() {
    }

    public static <T> T d(T reference) {
        return Objects.requireNonNull(reference);
    }
}
