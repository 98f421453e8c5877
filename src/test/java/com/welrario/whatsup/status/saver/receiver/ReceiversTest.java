/*
 * Robolectric tests that send explicit broadcasts to AlarmReceiver and SaveStatusReceiver and then
 * check the notifications and stored data. broadcast() cancels every notification first, so each
 * check sees only what that one broadcast posted, and it idles the main looper so the receiver has
 * finished. The alarm test reads the name lists under "list" and "listvideo" in MyPref, and the
 * save test reads the camera folder and SaveItemDbHelper.
 */
package com.welrario.whatsup.status.saver.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welrario.whatsup.status.saver.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.storage.AppConstants;
import app.storage.SaveItemDbHelper;

import java.util.Arrays;

/**
 * The two alarm receivers, reached by broadcasts as the manifest declares them.
 */
public class ReceiversTest extends AppTestBase {

    final Context context = RuntimeEnvironment.getApplication();
    final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    final ShadowNotificationManager notifications = shadowOf(manager);

    void broadcast(Class<?> receiver) {
        manager.cancelAll();
        context.sendBroadcast(new Intent(context, receiver));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A missing key gives "", so the contains checks fail instead of throwing.
     */
    String stored(String key) {
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void alarmNotifiesWhenTheFolderHoldsMoreThanStored() throws Exception {
        putStatus("a.jpg", 1000);
        putStatus("b.png", 2000);
        putStatus("c.mp4", 3000);

        broadcast(AlarmReceiver.class);
        assertNotNull(notifications.getNotification(AppConstants.TYPE_IMAGE));
        assertNotNull(notifications.getNotification(AppConstants.TYPE_VIDEO));
        assertTrue(stored("list").contains("a.jpg") && stored("list").contains("b.png"));
        assertTrue(stored("listvideo").contains("c.mp4"));

        // The same three files again are all in the stored lists, so nothing is posted. One new
        // image then notifies for images only.
        broadcast(AlarmReceiver.class);
        assertEquals(0, notifications.size());

        putStatus("d.jpg", 4000);
        broadcast(AlarmReceiver.class);
        assertNotNull(notifications.getNotification(AppConstants.TYPE_IMAGE));
        assertNull(notifications.getNotification(AppConstants.TYPE_VIDEO));
    }

    @Test
    public void autoSaveCopiesOnlyStatusesNotStoredBefore() throws Exception {
        putStatus("a.jpg", 1000);
        putStatus("b.png", 2000);
        putStatus("c.mp4", 3000);
        SaveItemDbHelper saved = new SaveItemDbHelper(context);

        // The first run copies all three, records each WhatsApp name and posts TYPE_OTHER. Sorting
        // puts the wa_img_ names before wa_video_, so index 2 is the video.
        broadcast(SaveStatusReceiver.class);
        String[] names = cameraDir().list();
        Arrays.sort(names);
        assertEquals(3, names.length);
        assertTrue(names[0].matches("wa_img_\\d{17}\\.jpg"));
        assertTrue(names[2].matches("wa_video_\\d{17}\\.mp4"));
        assertTrue(saved.isWaNameSaved("a.jpg") && saved.isWaNameSaved("b.png") && saved.isWaNameSaved("c.mp4"));
        assertNotNull(notifications.getNotification(AppConstants.TYPE_OTHER));

        // Only d.mp4 is new, so the folder grows from three to four.
        putStatus("d.mp4", 4000);
        broadcast(SaveStatusReceiver.class);
        assertEquals(4, cameraDir().list().length);
        assertTrue(saved.isWaNameSaved("d.mp4"));
        assertNotNull(notifications.getNotification(AppConstants.TYPE_OTHER));
    }
}
