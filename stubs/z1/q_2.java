// Stand-in for Play services' Preconditions: a null check that names what is missing.
package z1;

import java.util.Objects;

public final class q_2 {
    private q_2() {
    }

    public static <T> T j(T reference, Object message) {
        return Objects.requireNonNull(reference, String.valueOf(message));
    }
}
