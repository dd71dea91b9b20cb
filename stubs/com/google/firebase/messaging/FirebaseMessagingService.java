// Stand-in for Firebase Messaging's service base class; whoever plays the FCM host calls its
// callbacks.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This stub returns null here. Firebase's messaging service returns a binder of its own.
        return null;
    }
}
