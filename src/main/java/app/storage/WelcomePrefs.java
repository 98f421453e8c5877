/*
 * Opens the videodownload-welcome preferences in mode 0, the private mode, and keeps the handle
 * and the mode in public fields.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the "videodownload-welcome" shared preferences.
 */
public class WelcomePrefs {
    public SharedPreferences prefs;
    public int mode;

    public WelcomePrefs(Context context) {
        this.mode = 0;
        this.prefs = context.getSharedPreferences("videodownload-welcome", this.mode);
        this.prefs.edit();
    }
}
