/*
 * Receives Firebase Cloud Messaging callbacks. Lifecycle events are printed and incoming messages
 * are logged. Any message with a notification part is shown as a system notification that opens
 * MainActivity. Refreshed tokens go to PushApi under the provider name "fcm". onMessageReceived
 * hands the notification body to showNotification, which builds a launcher-style PendingIntent and
 * posts on the first entry of NotificationChannels.getChannelIds().
 */
package com.norrotia.link.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrotia.link.MainActivity;
import com.norrotia.link.R;

import java.util.Random;

import app.push.NotificationChannels;
import app.push.PushApi;

import settings.PushSettings;

public class GooglePushReceiver extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("GooglePushReceiver onCreate:::");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        System.out.println("onDeletedMessages:::");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        System.out.println("onMessageReceived:::");
        Log.d("GOOGLE_PUSH_RECEIVER", "From: " + message.getFrom());
        if (message.getData().size() > 0) {
            Log.d("GOOGLE_PUSH_RECEIVER",
                    "Message data payload: " + message.getData());
        }
        if (message.getNotification() != null) {
            Log.d("GOOGLE_PUSH_RECEIVER",
                    "Message Notification Body: " + message.getNotification().getBody());
        }

        // Data-only messages carry no notification part
        if (message.getNotification() != null) {
            // The title is the fixed string passed here; only the body text comes from the
            // message.
            showNotification(this, "acmehome", message.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token){
        System.out.println("onNewToken:::");
        // While PushSettings.isBlocked() returns true the token is not sent, and nothing in this
        // method keeps it for a later send.
        if (!PushSettings.isBlocked()) {
            PushApi.obtainInstance().sendPushToken("fcm", token);
        }
    }


    /**
     * Both the builder and the PendingIntent use this service as their context; the context
     * parameter is only used to look up the NotificationManager.
     */
    protected void showNotification(Context context, String title, String message) {
        // Seeding from the clock and drawing two ints gives each call its own request code and
        // notification id, so a new notification normally sits beside earlier ones instead of
        // replacing them. Two calls in the same millisecond draw the same pair.
        Random random = new Random(System.currentTimeMillis());
        int contentIntentRequestCode = random.nextInt();
        int notificationId = random.nextInt();

        Intent contentIntent;

        contentIntent = new Intent(this, MainActivity.class);
        contentIntent.setAction(Intent.ACTION_MAIN);
        contentIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_IMMUTABLE is required for apps targeting Android 12 and later. FLAG_UPDATE_CURRENT
        // only takes effect if a request code repeats.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                contentIntentRequestCode, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(this, NotificationChannels.getChannelIds()[0]);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(resultPendingIntent);
        builder.setChannelId(NotificationChannels.getChannelIds()[0]);
        android.app.Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }
}
