/*
 * Creates the app's Android notification channels from parallel arrays of ids and localized names,
 * using a weakly held context set through setContext or createChannels. Each channel gets high
 * importance, a vibration pattern, do-not-disturb bypass and secret lockscreen visibility. Nothing
 * is created when the context is null or has been collected.
 */
package app.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import app.messages.MessageKey
import app.messages.Messages
import java.lang.ref.WeakReference

object NotificationChannels {
    private var contextRef: WeakReference<Context?> = WeakReference(null)
    private val channelIds = arrayOf("norrotia_common")
    /**
     * Names are resolved once, when the object is first accessed, and must line up index by index
     * with channelIds.
     */
    private val channelNames =
        arrayOf(Messages.getMessage(MessageKey.smart_mi_notifications))


    fun createChannels(ctx: Context?) {
        setContext(ctx)
        for (i in channelIds.indices) {
            createChannel(
                channelIds[i],
                channelNames[i],
                NotificationManager.IMPORTANCE_HIGH
            )
        }
    }

    private fun createChannel(channelId: String, channelName: CharSequence, importance: Int) {
        val context = contextRef.get()
        if (context != null) {
            val channel = NotificationChannel(channelId, channelName, importance)
            // Alternating off/on durations in milliseconds: 300 off, 1000 on, 300 off, 1000 on.
            channel.setVibrationPattern(longArrayOf(300L, 1000L, 300L, 1000L))
            channel.canBypassDnd()
            channel.setBypassDnd(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            val notificationMgr = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            notificationMgr.createNotificationChannel(channel)
        }
    }

    @JvmStatic
    fun getChannelIds(): Array<String> {
        return channelIds
    }

    fun setContext(ctx: Context?) {
        contextRef.clear()
        contextRef = WeakReference(ctx)
    }
}
