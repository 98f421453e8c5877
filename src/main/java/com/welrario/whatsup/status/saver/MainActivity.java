/*
 * Sets up the launcher screen. It applies the stored night mode, installs the toolbar, pairs a
 * three-page StatusPagerAdapter with the tab strip, and asks for storage access where the platform
 * requires it. Menu items other than settings are passed to super, so the tab fragments' own menu
 * handlers get them.
 */
package com.welrario.whatsup.status.saver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welrario.whatsup.status.saver.activity.Setting_Screen_Activity;

import app.status.ui.StatusPagerAdapter;

/**
 * The launcher: the images, videos and saved tabs under a toolbar. The tabs' fragments fill the
 * menu; the settings item is handled here.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2 and 1 are AppCompatDelegate's night-on and night-off modes. The mode is set before
        // setContentView so that the layout is inflated with it.
        if (MyApplication.b().a()) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new StatusPagerAdapter(this, getSupportFragmentManager(), 3));
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        // These lines must come after setupWithViewPager, which rebuilds the tabs from the
        // adapter. The three indexes assume the adapter reports three pages.
        tabs.getTabAt(0).setText("Images");
        tabs.getTabAt(1).setText("Videos");
        tabs.getTabAt(2).setText("Saved");

        // The grids read WhatsApp's folder and write DCIM/Camera.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Only the write grant is checked, but read and write are requested together under
            // request code 1. Below API 23 the install-time grant applies, so nothing is asked.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, Setting_Screen_Activity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
