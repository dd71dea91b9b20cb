/*
 * Reads whether notifications are enabled for the running app from NotificationManager, reaching
 * the application through ActivityThread.currentApplication instead of a Context passed in.
 */
package settings;

import android.app.ActivityThread;
import android.app.NotificationManager;
import android.content.Context;

public class PushSettings {

    /**
     * Push is blocked when the user has turned off this app's notifications on the device.
     */
    public static boolean isBlocked() {
        NotificationManager manager = (NotificationManager) ActivityThread.currentApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return !manager.areNotificationsEnabled();
    }
}
