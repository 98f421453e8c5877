/*
 * Feeds RemoteMessage bundles straight to MyFirebaseMessagingService.onMessageReceived and checks
 * the notification it posts with id 1, plus any local broadcast with the action new_notification.
 * The two tests differ in where the bundle puts its text: plain data keys make both a notification
 * and a broadcast, while the notification keys make only a notification.
 */
package com.welrario.whatsup.status.saver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class MyFirebaseMessagingServiceTest extends AppTestBase {

    /**
     * JUnit makes a new test instance for each test, so the list starts empty in every test.
     */
    final ArrayList<Intent> broadcasts = new ArrayList<>();

    Notification receive(Bundle bundle) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The receiver is registered before the message arrives so that a broadcast sent while
        // handling it is caught.
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("new_notification"));
        service.onMessageReceived(new RemoteMessage(bundle));
        // LocalBroadcastManager delivers on the main looper, so idling is needed before the
        // broadcasts are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // getNotification returns null when nothing was posted with id 1, and the tests then fail
        // on its extras.
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void aDataMessageNotifiesAndBroadcasts() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Hello");
        bundle.putString("message", "New statuses");
        bundle.putString("google.sent_time", "123");
        Notification notification = receive(bundle);

        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New statuses", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void aNotificationOnlyMessageNotifiesWithoutBroadcast() {
        Bundle bundle = new Bundle();
        // The gcm.notification. keys are what RemoteMessage reads into its notification part, so
        // this message has no title or message data keys.
        bundle.putString("gcm.notification.title", "Title");
        bundle.putString("gcm.notification.body", "Body");
        Notification notification = receive(bundle);

        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, broadcasts.size());
    }
}
