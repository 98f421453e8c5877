/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a high-priority notification
 * that opens MainActivity when tapped. onMessageReceived picks where the title and text come from,
 * and showNotification builds the channel, the pending intent and the notification. Messages with
 * data pairs also send a local "new_notification" broadcast after posting. Every notification is
 * posted with id 1, so a new one replaces any still showing. onNewToken only logs the new token.
 */
package com.welrario.whatsup.status.saver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The map holds only the sender's own pairs.
        Map<String, String> data = remoteMessage.getData();

        // With any data pairs, title and message come from those keys and are null when the key is
        // absent. With none, the notification's title and body give the text and no broadcast is
        // sent.
        if (data.size() > 0) {
        showNotification(data.get("title"), data.get("message"));
            // The broadcast has no extras. Receivers registered in this process with
            // LocalBroadcastManager for this action get it after the notification is posted.
            Intent intent = new Intent("new_notification");
        // send broadcast
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
        showNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
        }


        }
public final void showNotification(String title, String message) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // MainActivity gets the title as the "Push Notification" extra.
        intent.putExtra("Push Notification", title);
        // FLAG_ONE_SHOT lets the pending intent be sent only once, so the first tap uses it up.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
        PendingIntent.FLAG_ONE_SHOT);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

// Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The app_name string is both the channel id and its name. Creating a channel whose id
        // already exists does not change its importance.
        NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.app_name),
        getResources().getString(R.string.app_name),
        NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getResources().getString(R.string.app_name));

        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
        mBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_round));
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        // Priority only matters below Oreo. From Oreo on, the channel's IMPORTANCE_HIGH decides.
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setChannelId(getResources().getString(R.string.app_name));
        mBuilder.setContentIntent(pendingIntent);

        // The built notification's flags are public; the builder's are not.
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_HIGH_PRIORITY;
        // The fixed id 1 replaces any earlier notification from this service that is still shown.
        mNotificationManager.notify(1, notification);
        }

@Override
public void onNewToken(String token) {
    // The token is only written to the log here, not stored or sent anywhere.
    Log.d(TAG,"Refreshed token: " + token);

        }
        }
