// Stand-in for AndroidX core's plain precondition check.
package androidx.core.util;

public final class d_2 {
    private d_2() {
    }

    public static <T> T d(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
