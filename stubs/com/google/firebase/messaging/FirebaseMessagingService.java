/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging is not
 * served here). No push arrives on its own: a caller builds a RemoteMessage from a Bundle and
 * hands it to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    /**
     * Returns null, while the real service returns a binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
