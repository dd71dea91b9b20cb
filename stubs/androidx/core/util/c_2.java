// Stand-in for AndroidX core's precondition check that names what is missing.
package androidx.core.util;

public final class c_2 {
    private c_2() {
    }

    public static <T> T d(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
