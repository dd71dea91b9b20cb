/*
 * Tells whether FCM can work here, by asking the package manager about Google Play services.
 */
package app.device;

import android.app.ActivityThread;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class DeviceUtils {

    private static final String GMS_PACKAGE = "com.google.android.gms";

    /**
     * FCM needs Google Play services: without its package installed and enabled on this device
     * no token can be had.
     */
    public static boolean isFcmUnavailable() {
        try {
            ApplicationInfo info = ActivityThread.currentApplication().getPackageManager()
                    .getApplicationInfo(GMS_PACKAGE, 0);
            // Installed but disabled counts as unavailable.
            return !info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed at all counts as unavailable.
            return true;
        }
    }
}
