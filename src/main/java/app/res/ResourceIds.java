/*
 * Holds a single compile-time int constant, iconResId, which javac inlines wherever it is used.
 */
package app.res;

public final class ResourceIds {
    public static final int iconResId = 2131231064;
}
