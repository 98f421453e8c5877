/*
 * Compares how many WhatsApp status images and videos are on disk now with the counts last stored
 * as JSON in the "MyPref" preferences, and posts a notification for each kind whose count went up.
 * The image pass and then the video pass follow the same steps: load the old list from "list" or
 * "listvideo", list the status folder, filter by extension, compare sizes, then notify and hand
 * the fresh listing to CommonUtils. Only counts are compared, so replacing one status with another
 * at the same total posts nothing.
 */
package com.welrario.whatsup.status.saver.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.welrario.whatsup.status.saver.MainActivity;
import com.welrario.whatsup.status.saver.R;
import com.welrario.whatsup.status.saver.activity.Setting_Screen_Activity;

import common.util.CommonUtils;
import app.model.MediaItem;
import app.model.SavedItem;
import app.storage.AppConstants;
import app.storage.ItemListTypeToken;
import app.storage.ItemListTypeTokenAlt;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Lists the status folder twice, once per media kind, each time a broadcast reaches this
     * receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // ArrayList just to hold image data which was retrieved previously
        ArrayList<MediaItem> mediaItemArrayList = new ArrayList<>();
        // Both passes read the same "MyPref" file and differ only in the key: "list" for images
        // here, "listvideo" further down.
        SharedPreferences mPrefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // This try block is just to load data to mediaItemArrayList
        // which was obtained before
        try {
            Gson gson = new Gson();
            String json = mPrefs.getString("list", "");

            // A missing key yields the empty default, which is treated as an empty old list, so on
            // a first run any image in the folder triggers a notification.
            if (json.isEmpty()) {
                mediaItemArrayList = new ArrayList<>();
            } else {
                // Gson needs the full generic list type to rebuild MediaItem objects, because
                // erasure hides the element type of ArrayList. If parsing throws, the catch below
                // leaves the list empty, which behaves like a first run.
                Type type = new ItemListTypeTokenAlt().getType();
                mediaItemArrayList = gson.fromJson(json, type);
            }
        } catch (Exception ignored) {
        }

        int oldImageSize;
        // Only the size of the old list is used. For example, 3 stored items and 5 images now
        // gives 5 > 3 and a notification, while 3 and 3 gives none even if the names changed.
        oldImageSize = mediaItemArrayList.size();
        ArrayList<MediaItem> newStatusItems = new ArrayList<>();
        // This is the folder used on older releases; from API 30 the one under Android/media
        // replaces it.
        File mediaTypes = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");

        if (Build.VERSION.SDK_INT >= 30) {
            Log.v("DDD ---- ", "VERSION " + Build.VERSION.SDK_INT);
            mediaTypes = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        }
        if (mediaTypes.isDirectory()) {
            File[] listFile = mediaTypes.listFiles();
            // listFiles returns null on an I/O error or missing access, and the loop condition
            // then treats the folder as empty.
            for (int i = 0; listFile != null && i < listFile.length; i++) {
                // contains matches each extension constant anywhere in the file name, not only as
                // a suffix.
                if (listFile[i].getName().contains(AppConstants.JPG_EXT) || listFile[i].getName().contains(AppConstants.PNG_EXT)
                        || listFile[i].getName().contains(AppConstants.JPEG_EXT)) {
                    MediaItem saveModel = new MediaItem();
                    saveModel.setSavedName(listFile[i].getName());
                    // The full path goes into whatsAppImage and the bare name into savedName, and
                    // SaveStatusReceiver matches items by savedName.
                    saveModel.setWhatsAppImage(listFile[i].getPath());
                    newStatusItems.add(saveModel);
                }
            }
        }
        if (newStatusItems.size() > oldImageSize) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26 on. Creating a channel whose ID already exists keeps
            // the existing one, so repeating this on every run is fine.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel(AppConstants.DEFAULT_CHANNEL_ID, AppConstants.DEFAULT_LABEL, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(AppConstants.CHANNEL_DESCRIPTION);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, AppConstants.DEFAULT_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_whatsapp)
                    .setContentTitle("Statuses")
                    .setContentText("new Image Status are Available")
                    .setColor(Setting_Screen_Activity.getThemeColor(context))
                    .setAutoCancel(true);

            Intent notificationIntent = new Intent(context, MainActivity.class);
            // TYPE_IMAGE serves as both the PendingIntent request code and the notification ID, so
            // a later image notification replaces the earlier one, and FLAG_UPDATE_CURRENT reuses
            // the same PendingIntent.
            PendingIntent notificationPi = PendingIntent.getActivity(context, AppConstants.TYPE_IMAGE, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(notificationPi);
            notificationManager.notify(AppConstants.TYPE_IMAGE, mBuilder.build());
            // The image listing is handed over only after a notification; when the count stayed
            // the same or fell, this receiver passes nothing on.
            CommonUtils.saveImageList(context, newStatusItems);
        }

        ArrayList<SavedItem> saveItemArrayList = new ArrayList<>();

        // This try block is just to load data to the arrayList
        // which was obtained before
        SharedPreferences mPrefs2 = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            // This load matches the image pass but uses "listvideo", and here a parse failure is
            // printed before the list stays empty.
            String json = mPrefs2.getString("listvideo", "");
            if (json.isEmpty()) {
                saveItemArrayList = new ArrayList<>();
            } else {
                Type type = new ItemListTypeToken().getType();
                saveItemArrayList = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int oldVideoSize;
        // As with images, only the count matters: 2 stored videos and 2 on disk post nothing.
        oldVideoSize = saveItemArrayList.size();

        ArrayList<SavedItem> newStatusItems2 = new ArrayList<>();
        File mediaTypes2 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");

        if (Build.VERSION.SDK_INT >= 30) {
            Log.v("DDD ---- ", "VERSION " + Build.VERSION.SDK_INT);
            mediaTypes2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        }
        if (mediaTypes2.isDirectory()) {
            File[] listFile2 = mediaTypes2.listFiles();
            for (int i = 0; listFile2 != null && i < listFile2.length; i++) {
                // This pass keeps only names containing the MP4 or 3GP extension constants; the
                // image constants were handled by the first pass.
                if (listFile2[i].getName().contains(AppConstants.MP4_EXT) || listFile2[i].getName().contains(AppConstants.THREEGP_EXT)) {
                    SavedItem saveModel = new SavedItem();
                    saveModel.setSavedName(listFile2[i].getName());
                    saveModel.setWhatsAppImage(listFile2[i].getPath());
                    newStatusItems2.add(saveModel);
                }
            }
        }
        if (newStatusItems2.size() > oldVideoSize) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                // Video notifications use their own channel ID and name, separate from the image
                // channel.
                NotificationChannel channel = new NotificationChannel(AppConstants.CHANNEL_ID_KEY, AppConstants.CHANNEL_NAME_KEY, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(AppConstants.CHANNEL_DESCRIPTION);
                notificationManager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, AppConstants.CHANNEL_ID_KEY)
                    .setSmallIcon(R.drawable.ic_whatsapp)
                    .setContentTitle("Statuses")
                    .setContentText("new Video Status are Available")
                    .setColor(Setting_Screen_Activity.getThemeColor(context))
                    .setAutoCancel(true);

            Intent notificationIntent2 = new Intent(context, MainActivity.class);
            // Using TYPE_VIDEO as both request code and ID keeps this notification and its
            // PendingIntent apart from the image ones, as long as the two constants differ.
            PendingIntent notificationPi2 = PendingIntent.getActivity(context, AppConstants.TYPE_VIDEO, notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(notificationPi2);
            notificationManager.notify(AppConstants.TYPE_VIDEO, mBuilder.build());
            // As in the image pass, the video listing is handed over only after a notification.
            CommonUtils.saveVideoList(context, newStatusItems2);
        }
    }
}
