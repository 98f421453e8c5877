/*
 * Gathers static helpers that share one private preferences file, "MyPref", and the save folder
 * under DCIM. Saving calls createSaveFile for a fresh name, then copyFile to fill it. Sharing goes
 * through getContentUri, whose FileProvider authority must match the provider declared in the
 * manifest. The list savers store Gson JSON strings under fixed keys, read by the receivers.
 */
package common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import app.model.MediaItem;
import app.model.SavedItem;
import app.storage.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's shared helpers: preferences in "MyPref", dialogs, files, sharing and the receivers'
 * stored lists.
 */
public class CommonUtils {

    public static String getPreference(Context context, String key) {
        // An unset key is returned as the empty-string default, not null.
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPreference(Context context, String key, String value) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setPreference(Context context, String key, boolean value) {
        context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void dismissDialog(Dialog dialog) {
        // Null or already hidden dialogs are left alone, so callers can call this without checking
        // first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void deleteFile(File file) {
        file.delete();
    }

    public static void copyFile(File source, File dest) throws IOException {
        // try-with-resources closes both streams on every path. An existing destination is
        // truncated before writing.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop; data moves 8 KB at a
            // time.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed copy leaves no part-written file behind.
            dest.delete();
            throw e;
        }
    }

    /**
     * A video without an extension of its own is saved as .mp4, anything else as .jpg.
     */
    public static File createSaveFile(String prefix) {
        // For example, "wa_video" gets MP4_EXT and "wa_img" gets JPG_EXT.
        return createSaveFile(prefix, prefix.contains("video") ? AppConstants.MP4_EXT : AppConstants.JPG_EXT);
    }

    /**
     * A new empty file in DCIM/Camera named prefix_time + extension. It is created at once, so two
     * calls in the same millisecond still get different names.
     */
    public static File createSaveFile(String prefix, String extension) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + AppConstants.CAMERA_FOLDER);
        // Does nothing if the folder already exists.
        folder.mkdirs();
        while (true) {
            String time = new SimpleDateFormat(AppConstants.DATE_PATTERN, Locale.US).format(new Date());
            File file = new File(folder, prefix + "_" + time + extension);
            try {
                // createNewFile returns false when the name is taken, so the loop reads the clock
                // again until it yields an unused name. On IOException the candidate is returned
                // without having been created.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                return file;
            }
        }
    }

    /**
     * The extension with its dot, e.g. ".mp4"; "" when the name has none.
     */
    public static String getExtension(String name) {
        // The last dot counts, so "a.b.mp4" gives ".mp4" and ".nomedia" gives itself.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Any package the manager knows counts as installed; only NameNotFoundException means
            // it is absent.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Uri getContentUri(Context context, File file) {
        return FileProvider.getUriForFile(context, "com.welrario.whatsup.status.saver.provider", file);
    }

    public static void shareFiles(Context context, ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The wildcard type lets one chooser carry images and videos together. The read grant lets
        // the chosen app open the content Uris.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, AppConstants.SHARE_ON_TITLE));
    }

    /**
     * The image list that AlarmReceiver and SaveStatusReceiver compare against, under "list".
     */
    public static void saveImageList(Context context, ArrayList<MediaItem> images) {
        // Stored as a JSON string through the String overload of setPreference, so it can be read
        // back with getPreference.
        setPreference(context, "list", new Gson().toJson(images));
    }

    /**
     * The video list, under "listvideo".
     */
    public static void saveVideoList(Context context, ArrayList<SavedItem> videos) {
        setPreference(context, "listvideo", new Gson().toJson(videos));
    }
}
