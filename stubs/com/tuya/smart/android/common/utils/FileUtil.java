// Stand-in for the Tuya SDK's FileUtil: deletes a file, telling whether it is gone.
package com.tuya.smart.android.common.utils;

import java.io.File;

public final class FileUtil {
    public static boolean deleteFileSafely(File file) {
        return file != null && (file.delete() || !file.exists());
    }
}
