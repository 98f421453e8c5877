/*
 * Keeps a static handle to the running Application, set in onCreate. It also reads and writes the
 * "nightMode" flag in the same "MyPref" preferences file that CommonUtils uses.
 */
package com.welrario.whatsup.status.saver;

import android.app.Application;

import common.util.CommonUtils;

/**
 * The app's Application; it keeps the night mode choice across starts.
 */
public class MyApplication extends Application {
    public static MyApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication b() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Whether night mode is on.
     */
    public boolean a() {
        return getSharedPreferences("MyPref", MODE_PRIVATE).getBoolean("nightMode", false);
    }

    public void a(boolean nightMode) {
        CommonUtils.setPreference(this, "nightMode", nightMode);
    }
}
