/*
 * Robolectric tests for the settings screen and the about screen, each driving a freshly built
 * activity through clicks and checkbox changes. They check what each action stored in preferences,
 * which activity it started next, which alarm it scheduled (read back through alarmReceiver), and
 * which notification it posted. The thumbnail test goes on to the main screen's grid, so the
 * stored column choice is checked where it is used, first in portrait and then with landscape
 * qualifiers. The about test registers a browser activity and turns on activity checking, so the
 * update button's second click must take the web link.
 */
package com.welrario.whatsup.status.saver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.welrario.whatsup.status.saver.AppTestBase;
import com.welrario.whatsup.status.saver.MainActivity;
import com.welrario.whatsup.status.saver.MyApplication;
import com.welrario.whatsup.status.saver.R;
import com.welrario.whatsup.status.saver.receiver.AlarmReceiver;
import com.welrario.whatsup.status.saver.receiver.SaveStatusReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.storage.AppConstants;
import common.util.CommonUtils;

/**
 * The settings screen, what its checkboxes start, and the about screen.
 */
public class SettingsAndAboutTest extends AppTestBase {

    /**
     * Runs create, start and resume on a new activity at each call, so every call rebuilds the
     * views from whatever earlier steps stored; the last step of the checkbox test relies on that.
     */
    static Setting_Screen_Activity settings() {
        return Robolectric.buildActivity(Setting_Screen_Activity.class).setup().get();
    }

    /** The receiver class that the repeating alarm is set for, or null when none is. */
    static String alarmReceiver(Context context) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Only the next pending alarm is seen, so a check is clear only while one kind of alarm is
        // set; the checkbox test unchecks notify before it checks autosave for that reason.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The class name comes from the explicit component of the Intent saved in the alarm's
        // PendingIntent.
        return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
    }

    /**
     * Tapping rbt3 must close the dialog and store the label under "gridColumn" and show it on the
     * thumbnail row. The grid then has 3 columns in portrait, and 5 in an activity started after
     * "+land" is applied.
     */
    @Test
    public void thumbnailDialogStoresTheColumnsThatTheGridsUse() throws Exception {
        Setting_Screen_Activity activity = settings();
        activity.findViewById(R.id.llthumbnail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbt3).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("3 in portrait(5 in landscape)", CommonUtils.getPreference(activity, "gridColumn"));
        assertEquals("3 in portrait(5 in landscape)", ((TextView) activity.findViewById(R.id.txtSecondThumbnail)).getText().toString());
        assertEquals(3, grid(startOnTab(0)).getNumColumns());
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(5, grid(startOnTab(0)).getNumColumns());
    }

    /**
     * MyApplication.b().a() must turn true once the box is checked, and the screen must finish and
     * restart itself. The restarted activity is built from that very Intent, so what it shows
     * comes from the stored state and not from the old views.
     */
    @Test
    public void nightModeIsStoredAndTheScreenRestartsInIt() {
        Setting_Screen_Activity activity = settings();
        ((CheckBox) activity.findViewById(R.id.chknightmode)).setChecked(true);

        assertTrue(MyApplication.b().a());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(Setting_Screen_Activity.class.getName(), restart.getComponent().getClassName());
        Setting_Screen_Activity restarted = Robolectric.buildActivity(Setting_Screen_Activity.class, restart).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(((CheckBox) restarted.findViewById(R.id.chknightmode)).isChecked());
    }

    @Test
    public void notificationAndAutoSaveBoxesSetAndCancelTheirAlarms() {
        Setting_Screen_Activity activity = settings();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        CheckBox notify = activity.findViewById(R.id.llchkbox);
        CheckBox autosave = activity.findViewById(R.id.chkautosave);

        // Checking notify stores "checked" in MyPref, sets the AlarmReceiver alarm and posts an
        // ongoing notification with id TYPE_ALL on channel MAIN_ID_KEY; unchecking must remove
        // both the alarm and the notification.
        notify.setChecked(true);
        assertTrue(activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("checked", false));
        assertEquals(AlarmReceiver.class.getName(), alarmReceiver(activity));
        Notification ongoing = shadowOf(notifications).getNotification(AppConstants.TYPE_ALL);
        assertEquals(AppConstants.MAIN_ID_KEY, ongoing.getChannelId());
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        notify.setChecked(false);
        assertNull(alarmReceiver(activity));
        assertNull(shadowOf(notifications).getNotification(AppConstants.TYPE_ALL));

        // Autosave follows the same pattern under "checked_autosave" with SaveStatusReceiver, and
        // unchecking writes false rather than deleting the key, since a default of true is used
        // when reading it back.
        autosave.setChecked(true);
        assertTrue(activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("checked_autosave", false));
        assertEquals(SaveStatusReceiver.class.getName(), alarmReceiver(activity));
        autosave.setChecked(false);
        assertNull(alarmReceiver(activity));
        assertFalse(activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("checked_autosave", true));

        // the stored choices show again on the next visit
        notify.setChecked(true);
        // This is a new activity, so a checked box here can only come from the stored preference.
        assertTrue(((CheckBox) settings().findViewById(R.id.llchkbox)).isChecked());
    }

    /**
     * The banner must be GONE after setup, with every ad load failing in the stub. Back on
     * settings must start MainActivity instead of only finishing.
     */
    @Test
    public void aboutRowBackAndTheHiddenBanner() {
        Setting_Screen_Activity activity = settings();
        assertEquals(android.view.View.GONE, activity.adView.getVisibility());
        activity.findViewById(R.id.llabout).performClick();
        assertEquals(About_Screen_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheStoreListing() {
        About_Screen_Activity about = Robolectric.buildActivity(About_Screen_Activity.class).setup().get();
        // "1.0" is the version name the test build reports.
        assertEquals("Version no 1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());

        // Robolectric records any started Intent by default, so the first click shows the market:
        // link being tried first.
        about.findViewById(R.id.btnupdate).performClick();
        assertEquals("market://details?id=com.welrario.whatsup.status.saver", shadowOf(about).getNextStartedActivity().getDataString());

        // with no store app, the web listing opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an Intent that no registered activity resolves
        // throws. Only an http VIEW filter is added, so the market: link fails and the second
        // click must end on the http store URL.
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(browser, web);
        about.findViewById(R.id.btnupdate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.welrario.whatsup.status.saver", shadowOf(about).getNextStartedActivity().getDataString());

        // Unlike settings, Back here must only finish the screen.
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }
}
