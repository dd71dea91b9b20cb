// Stand-in for the Tuya SDK's TuyaUtil: version and number parsing.
package com.tuya.smart.android.common.utils;

public final class TuyaUtil {
    /** Whether the version (such as "3.3") is at least min; a missing or unreadable one is not. */
    public static boolean checkBvVersion(String version, float min) {
        try {
            return Float.parseFloat(version) >= min;
        } catch (NullPointerException | NumberFormatException e) {
            return false;
        }
    }

    /** The number in the text, or 0 when it holds none. */
    public static int stringToInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
