/*
 * Settings screen with checkboxes for night mode, a status reminder, and autosave, plus a
 * thumbnail-grid picker and an about link. The reminder and autosave boxes each store a boolean in
 * "MyPref" and start or cancel a repeating alarm aimed at their own broadcast receiver. Both boxes
 * share one ongoing notification posted under AppConstants.TYPE_ALL. Checkbox states are restored
 * before their listeners are attached, so loading the screen does not start alarms or relaunch it.
 * The grid choice is stored as the radio button's label text under "gridColumn" and echoed in
 * thumbnailText.
 */
package com.welrario.whatsup.status.saver.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.AdView;
import com.welrario.whatsup.status.saver.MainActivity;
import com.welrario.whatsup.status.saver.MyApplication;
import com.welrario.whatsup.status.saver.R;

import common.util.CommonUtils;
import com.welrario.whatsup.status.saver.receiver.AlarmReceiver;
import com.welrario.whatsup.status.saver.receiver.SaveStatusReceiver;

import app.storage.AppConstants;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class Setting_Screen_Activity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout thumbnailLayout, aboutLayout;
    public CheckBox nightModeCheck;
    public CheckBox notificationCheck;
    public CheckBox autosaveCheck;
    /**
     * Used as the Context inside anonymous listeners, where this would refer to the listener
     * instead.
     */
    public Activity activity = this;
    public TextView thumbnailText;
    /**
     * Built near the end of onCreate; the start and cancel alarm methods rely on them being set.
     */
    public PendingIntent reminderIntent, autosaveIntent;

    /**
     * Resolves colorPrimary through the context's theme, returning 0 when it is unset, and
     * recycles the TypedArray before returning.
     */
    public static int getThemeColor(Context context) {
        int color = 0;
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
        color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public AdView adView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.b().a()) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        setContentView(R.layout.activity_setting_screen);

        thumbnailLayout = findViewById(R.id.llthumbnail);
        aboutLayout = findViewById(R.id.llabout);
        nightModeCheck = findViewById(R.id.chknightmode);
        notificationCheck = findViewById(R.id.llchkbox);
        autosaveCheck = findViewById(R.id.chkautosave);
        thumbnailLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        thumbnailText = findViewById(R.id.txtSecondThumbnail);
        // Shows the stored grid label; showThumbnailDialog updates both the preference and this
        // text.
        thumbnailText.setText(CommonUtils.getPreference(activity, "gridColumn"));

        // Restoring before the listener at 410 is attached keeps setChecked from firing it and
        // starting an alarm on every visit.
        Boolean isChecked = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("checked", false);
        if (isChecked) {

            notificationCheck.setChecked(true);
        } else {
            notificationCheck.setChecked(false);
        }

        Boolean isChecked_autosave = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("checked_autosave", false);
        if (isChecked_autosave) {

            autosaveCheck.setChecked(true);
        } else {
            autosaveCheck.setChecked(false);
        }
        // Setting this before the listener at 394 exists matters; otherwise the listener would
        // finish and relaunch the screen in a loop.
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        if (nightMode == 2) {
            nightModeCheck.setChecked(true);
        }

        nightModeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            // The new state goes to MyApplication.b().a(boolean). The screen is
                            // then relaunched with its own intent, without animation, so onCreate
                            // applies the matching night mode.
                            MyApplication.b().a(true);
                        } else {
                            MyApplication.b().a(false);
                        }

                        Intent intent = getIntent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        startActivity(intent);

                    }
                });
        notificationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Turning on starts the alarm, saves the flag, and posts the shared
                    // notification.
                    startReminderAlarm();
                    CommonUtils.setPreference(activity, "checked", isChecked);
                    showNotification(activity);
                } else {
                    cancelReminderAlarm();
                    CommonUtils.setPreference(activity, "checked", isChecked);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Both checkboxes post and cancel under the same id, TYPE_ALL, so the shared
                    // notification stays while the other one is checked.
                    if (!autosaveCheck.isChecked()) {
                        notificationManager.cancel(AppConstants.TYPE_ALL);
                    }
                }
            }
        });
        autosaveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Mirrors the reminder listener but drives the autosave alarm and the
                    // "checked_autosave" flag.
                    startAutosaveAlarm();
                    CommonUtils.setPreference(activity, "checked_autosave", isChecked);
                    showNotification(activity);
                } else {
                    cancelAutosaveAlarm();
                    CommonUtils.setPreference(activity, "checked_autosave", isChecked);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (!notificationCheck.isChecked()) {
                        notificationManager.cancel(AppConstants.TYPE_ALL);
                    }
                }
            }
        });

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText(AppConstants.SETTING_KEY);

        // Both use request code 0 but target different receiver classes, so the two PendingIntents
        // stay distinct. The cancel methods match alarms against these same objects.
        reminderIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        autosaveIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, SaveStatusReceiver.class), 0);

        adView = findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("8973BD0FBABB30EBABE066E26C929159");
        AdRequest request = builder.build();
        adView.loadAd(request);
        // The ad view is made visible only after an ad loads; a failure is only logged with its
        // error code.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int error) {
                Log.d("GADS", "Failed To Load Ad : " + error);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }
    /**
     * On API 26 and up, the channel must exist before posting; re-creating an existing channel
     * does not create a second one. Posting under TYPE_ALL replaces any earlier notification, so
     * checking both boxes leaves a single notification that opens MainActivity when tapped.
     */
    public static void showNotification(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(AppConstants.MAIN_ID_KEY, AppConstants.MAIN_CHANNEL_NAME_KEY, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(AppConstants.CHANNEL_DESCRIPTION);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, AppConstants.MAIN_ID_KEY);
        notification.setSmallIcon(R.drawable.status_icon);
        notification.setContentTitle("Statuses");
        notification.setContentText("You will be notified when there is a new status available");
        notification.setColor(getThemeColor(context));
        // ongoing
        notification.setOngoing(true);
        // auto cancel
        notification.setAutoCancel(true);

        Intent resultIntent = new Intent(context, MainActivity.class);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code and refreshes its
        // extras instead of creating another.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, AppConstants.TYPE_ALL, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(resultPendingIntent);
        notificationManager.notify(AppConstants.TYPE_ALL, notification.build());
    }
    /**
     * Removes only alarms whose PendingIntent matches reminderIntent, so the autosave alarm keeps
     * running.
     */
    public void cancelReminderAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(reminderIntent);
    }
    public void cancelAutosaveAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(autosaveIntent);
    }
    public void startReminderAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP with a first trigger of now and a 10000 ms interval, so the first broadcast
        // fires right away. Being inexact, the system may defer or batch the repeats.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10000, reminderIntent);
    }
    public void startAutosaveAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10000, autosaveIntent);
    }
    @Override
    public void onBackPressed() {
        // Starts MainActivity, then finishAffinity closes this activity and those below it in the
        // task with the same affinity.
        startActivity(new Intent(Setting_Screen_Activity.this, MainActivity.class));

        finishAffinity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llabout:
                startActivity(new Intent(activity, About_Screen_Activity.class));
                break;
            case R.id.llthumbnail:
                showThumbnailDialog();
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar arrow takes the same route as the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Preselects the radio whose label equals the stored string; a label matching none of the
     * three cases leaves nothing checked.
     */
    public void showThumbnailDialog() {

        Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.set_thumbnail_dialog);
        dialog.show();

        RadioGroup radioGroup = dialog.findViewById(R.id.rbTgroup);
        switch (CommonUtils.getPreference(activity, "gridColumn")) {
            case "2 in portrait(4 in landscape)":
                radioGroup.check(R.id.rbt2);
                break;
            case "3 in portrait(5 in landscape)":
                radioGroup.check(R.id.rbt3);
                break;
            case "4 in portrait(6 in landscape)":
                radioGroup.check(R.id.rbt4);
                break;
        }
        // A RadioButton is checked before its click listener runs, so the checked button read here
        // is the one just tapped. Its text is saved, so the layout labels must equal the switch
        // cases above for preselection to work next time.
        dialog.findViewById(R.id.rbt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                CommonUtils.setPreference(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                CommonUtils.dismissDialog(dialog);
            }
        });
        dialog.findViewById(R.id.rbt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                CommonUtils.setPreference(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                CommonUtils.dismissDialog(dialog);
            }
        });
        dialog.findViewById(R.id.rbt4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                CommonUtils.setPreference(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                CommonUtils.dismissDialog(dialog);
            }
        });
        // Closes the dialog without touching the stored grid choice.
        dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.dismissDialog(dialog);
            }
        });
    }

}
