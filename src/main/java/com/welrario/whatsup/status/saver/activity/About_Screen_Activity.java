/*
 * Shows an About screen with the installed app's version name and a button that opens the app's
 * store listing. In both onCreate and onResume, the boolean from MyApplication.b().a() chooses the
 * night mode. Tapping the toolbar's up arrow is handled as a back press.
 */
package com.welrario.whatsup.status.saver.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.welrario.whatsup.status.saver.MyApplication;
import com.welrario.whatsup.status.saver.R;

public class About_Screen_Activity extends AppCompatActivity {
    public Button updateButton;
    public TextView versionText;
    @Override
    public void onBackPressed() {
        // Only delegates, so back simply closes this screen.
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same night mode choice runs again in onResume, so it is reapplied whenever the screen
        // returns to the foreground.
        if (MyApplication.b().a()) {
            // 2 is MODE_NIGHT_YES and 1 is MODE_NIGHT_NO. The mode is set before setContentView so
            // the layout is inflated in that mode.
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        setContentView(R.layout.layout_activity_about);

        // Toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was just installed as the support
        // action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText("About Us");

        updateButton = findViewById(R.id.btnupdate);
        versionText = findViewById(R.id.txtVersion);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack, and MULTIPLE_TASK with
                // NEW_DOCUMENT opens it in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 ask for the package's basic details only; versionName is the only field
            // read.
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionStr = info.versionName;
        // A versionName such as "1.2" is shown as "Version no 1.2".
        versionText.setText("Version no " + versionStr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts like back. The switch then falls through to super, whose result is
            // returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.b().a()) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
    }
}
