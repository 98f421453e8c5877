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

import c.b.k.l;
import c.b.k.n;
import c.i.e.h_2;

import com.google.android.gms.ads.AdView;
import com.welrario.whatsup.status.saver.MainActivity;
import com.welrario.whatsup.status.saver.MyApplication;
import com.welrario.whatsup.status.saver.R;
import com.welrario.whatsup.status.saver.receiver.AlarmReceiver;
import com.welrario.whatsup.status.saver.receiver.SaveStatusReceiver;

import app.storage.AppConstants;

import e.e.b.b.a.b_2;
import e.e.b.b.a.d_2;

/**
 * Settings screen: checkbox states persist in "MyPref", and two of them start or cancel repeating
 * alarms.
 */
public class Setting_Screen_Activity extends l implements View.OnClickListener {

    public LinearLayout thumbnailLayout, aboutLayout;
    public CheckBox nightModeCheck;
    public CheckBox notificationCheck;
    public CheckBox autosaveCheck;
    public Activity activity = this;
    public TextView thumbnailText;
    public PendingIntent reminderIntent, autosaveIntent;

    /**
     * A fresh TypedValue has data 0, so the lookup resolves colorPrimary against the context's
     * theme. The result is 0 if the attribute is absent. The TypedArray must be recycled after
     * reading.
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
            n.c(2);
        } else {
            n.c(1);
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
        thumbnailText.setText(e.e.b.b.d.q.l.a(activity, "gridColumn"));

        // "MyPref" differs in case from "myPref" used elsewhere, so these are separate preference
        // files. Initial states are set before any listener is attached, so restoring them starts
        // no alarm and does not restart the screen.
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
        int nightMode = n.e_4;
        if (nightMode == 2) {
            nightModeCheck.setChecked(true);
        }

        nightModeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            MyApplication.b().a(true);
                        } else {
                            MyApplication.b().a(false);
                        }

                        // Relaunches this screen with its own intent so the new mode applies to
                        // it. No animation keeps the switch from looking like navigation.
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
                    startReminderAlarm();
                    e.e.b.b.d.q.l.a(activity, "checked", isChecked);
                    showNotification(activity);
                } else {
                    cancelReminderAlarm();
                    e.e.b.b.d.q.l.a(activity, "checked", isChecked);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Both checkboxes post and cancel under the same id, TYPE_ALL. Unchecking
                    // either one removes the shared notification even while the other stays
                    // checked.
                    notificationManager.cancel(AppConstants.TYPE_ALL);
                }
            }
        });
        autosaveCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    startAutosaveAlarm();
                    e.e.b.b.d.q.l.a(activity, "checked_autosave", isChecked);
                    showNotification(activity);
                } else {
                    cancelAutosaveAlarm();
                    e.e.b.b.d.q.l.a(activity, "checked_autosave", isChecked);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(AppConstants.TYPE_ALL);
                }
            }
        });

        Toolbar mToolbar = findViewById(R.id.toolbar);
        a(mToolbar);
        t().e(true);
        t().a(R.drawable.ic_back);
        t().c(true);

        TextView toolbarTitle = (TextView) mToolbar.findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText(AppConstants.SETTING_KEY);

        // Both PendingIntents use request code 0 but target different receiver classes, so they
        // stay distinct. Cancelling one alarm leaves the other scheduled.
        reminderIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        autosaveIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, SaveStatusReceiver.class), 0);

        adView = findViewById(R.id.adView);
        d_2.a builder = new d_2.a();
        builder.a.d.add("89156B4E15E0C60448BE445656285A73");
        d_2 request = builder.a();
        adView.a(request);
        adView.setAdListener(new b_2() {
            @Override
            public void d() {
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void a(int error) {
                Log.d("GADS", "Failed To Load Ad : " + error);
            }

            @Override
            public void a() {

            }

            @Override
            public void c() {

            }

            @Override
            public void e() {

            }
        });
    }
    public static void showNotification(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating an existing channel again does not reset the
        // user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(AppConstants.MAIN_ID_KEY, AppConstants.MAIN_CHANNEL_NAME_KEY, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(AppConstants.CHANNEL_DESCRIPTION);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        h_2 notification = new h_2(context, AppConstants.MAIN_ID_KEY);
        notification.Q.icon = R.drawable.status_icon;
        notification.b("Statuses");
        notification.a("You will be notified when there is a new status available");
        notification.E = getThemeColor(context);
        // ongoing
        notification.a(2, true);
        // auto cancel
        notification.a(16, true);

        Intent resultIntent = new Intent(context, MainActivity.class);
        // FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent for MainActivity,
        // replacing its extras each time.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, AppConstants.TYPE_ALL, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.g = resultPendingIntent;
        notificationManager.notify(AppConstants.TYPE_ALL, notification.a());
    }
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
        // The first broadcast is due immediately, then roughly every 10000 ms (10 s). Inexact
        // timing lets the system shift deliveries, and RTC_WAKEUP wakes the device for them.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10000, reminderIntent);
    }
    public void startAutosaveAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10000, autosaveIntent);
    }
    /**
     * Back always returns to a new MainActivity. finishAffinity then closes this screen and the
     * other activities below it in the task.
     */
    @Override
    public void onBackPressed() {
        int sdk = Build.VERSION.SDK_INT;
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
            // The toolbar's up arrow behaves exactly like back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The stored text must equal one of the three labels exactly; otherwise the dialog opens with
     * no option checked.
     */
    public void showThumbnailDialog() {

        Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.set_thumbnail_dialog);
        dialog.show();

        RadioGroup radioGroup = dialog.findViewById(R.id.rbTgroup);
        switch (e.e.b.b.d.q.l.a(activity, "gridColumn")) {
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
        dialog.findViewById(R.id.rbt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A radio button becomes checked before its click listener runs, so the checked id
                // is always the button just tapped. Its label text is what gets stored and later
                // matched above.
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                e.e.b.b.d.q.l.a(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                e.e.b.b.d.q.l.a(dialog);
            }
        });
        dialog.findViewById(R.id.rbt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                e.e.b.b.d.q.l.a(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                e.e.b.b.d.q.l.a(dialog);
            }
        });
        dialog.findViewById(R.id.rbt4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                e.e.b.b.d.q.l.a(activity, "gridColumn", String.valueOf(checkedRadioButton.getText()));
                thumbnailText.setText(String.valueOf(checkedRadioButton.getText()));
                e.e.b.b.d.q.l.a(dialog);
            }
        });
        dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                e.e.b.b.d.q.l.a(dialog);
            }
        });
    }

}
