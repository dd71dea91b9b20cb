// Stand-in for Play services' Objects helper: equality and hash of values that may be null.
package z1;

import java.util.Arrays;
import java.util.Objects;

public final class o_2 {
    private o_2() {
    }

    public static boolean b(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int c(Object... values) {
        return Arrays.hashCode(values);
    }
}
