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

import c.f.a;
import c.i.e.h_2;

import com.google.firebase.messaging.FirebaseMessagingService;

import e.e.c.p.b_2;

import java.util.Map;

/**
 * Turns each pushed message into one notification. Messages that carry data pairs also send a
 * "new_notification" broadcast.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    @Override
    public void a(b_2 remoteMessage) {
        // Build the data map from the message extras when it has not been parsed yet.
        if (remoteMessage.f == null) {
        Bundle extras = remoteMessage.e_4;
        a<String, String> map = new a<>();
        for (String key : extras.keySet()) {
        Object value = extras.get(key);
        if (value instanceof String) {
        String strValue = (String) value;
        // Only String extras are kept. Keys starting with "google." or "gcm.", and the from,
        // message_type and collapse_key entries, are dropped, so the map holds only the sender's
        // own pairs.
        if (!key.startsWith("google.") &&
        !key.startsWith("gcm.") &&
        !key.equals("from") &&
        !key.equals("message_type") &&
        !key.equals("collapse_key")) {
        map.put(key, strValue);
        }
        }
        }
        // Storing the map on the message means later reads of f reuse it instead of rebuilding it.
        remoteMessage.f = map;
        }

        Map<String, String> data = remoteMessage.f;

        // With any data pairs, title and message come from those keys and are null when the key is
        // absent. With none, fields a and b of remoteMessage.f() give the text and no broadcast is
        // sent.
        if (data.size() > 0) {
        showNotification(data.get("title"), data.get("message"));
            Intent intent = new Intent("new_notification");
        // send broadcast
        c.r.a.a.a(this).a(intent);
        } else {
        showNotification(remoteMessage.f().a,remoteMessage.f().b);
        }


        }
/**
 * Every call notifies with id 1, so a new message replaces the one still shown instead of adding
 * another.
 */
public final void showNotification(String title, String message) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Push Notification", title);
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
        PendingIntent.FLAG_ONE_SHOT);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

// Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The channel id, the channel name and the builder's channel argument all use the app name
        // string. They must stay equal or the notification targets a channel that was never
        // created.
        NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.app_name),
        getResources().getString(R.string.app_name),
        NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotificationManager.createNotificationChannel(channel);
        }

        h_2 mBuilder = new h_2(this, getResources().getString(R.string.app_name));

        mBuilder.a(16, true);
        mBuilder.Q.icon = R.mipmap.ic_launcher_round;
        mBuilder.E = getResources().getColor(R.color.colorPrimary);
        mBuilder.a(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_round));
        mBuilder.Q.defaults = Notification.DEFAULT_ALL;

        mBuilder.Q.flags |= Notification.FLAG_SHOW_LIGHTS;
        mBuilder.m = Notification.PRIORITY_HIGH;
        mBuilder.b(title);
        mBuilder.a(message);
        mBuilder.K = getResources().getString(R.string.app_name);
        mBuilder.h = pendingIntent;
        mBuilder.a(Notification.FLAG_HIGH_PRIORITY, true);

        mNotificationManager.notify(1, mBuilder.a());
        }

@Override
public void a(String token) {
    // The refreshed token is only logged; nothing else keeps it.
    Log.d(TAG,"Refreshed token: " + token);

        }
        }
