/*
 * Auto-saves new WhatsApp status images and videos. For each kind it compares the folder listing
 * with the list stored in "MyPref", and when the count has grown it copies the files whose names
 * are not in the stored list into new destination files, records each source and destination name
 * pair through SaveItemDbHelper, and posts one "saved" notification. The image pass runs fully
 * before the video pass, and each hands its fresh listing to CommonUtils before copying. A pass
 * whose folder count did not rise copies nothing, even when individual files changed.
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
import app.model.FilePair;
import app.model.MediaItem;
import app.model.SavedItem;
import app.storage.AppConstants;
import app.storage.SaveItemDbHelper;
import app.storage.ItemListTypeTokenSecond;
import app.storage.ItemListTypeTokenThird;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SaveStatusReceiver extends BroadcastReceiver {

    // Method to show local notification to indicate that new statuses were saved
    public final void showSavedNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from API 26 on, and re-creating an existing ID leaves that channel
        // in place.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(AppConstants.SAVE_ID_KEY, AppConstants.SAVE_NAME_KEY, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(AppConstants.CHANNEL_DESCRIPTION);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, AppConstants.SAVE_ID_KEY)
                .setSmallIcon(R.drawable.ic_whatsapp)
                .setContentTitle("Statuses")
                .setContentText(AppConstants.STATUS_AUTO_SAVED_MSG)
                .setColor(Setting_Screen_Activity.getThemeColor(context))
                .setAutoCancel(true);

        Intent notificationIntent7 = new Intent(context, MainActivity.class);
        PendingIntent notificationPi7 = PendingIntent.getActivity(context, AppConstants.TYPE_OTHER, notificationIntent7, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(notificationPi7);
        notificationManager.notify(AppConstants.TYPE_OTHER, mBuilder.build());
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<MediaItem> mediaItemArrayList2 = new ArrayList<>();
        // Reads the same "MyPref" entry under "list" that AlarmReceiver compares against.
        SharedPreferences mPrefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            String json = mPrefs.getString("list", "");
            // Empty or missing JSON counts as no old items. A parse exception is swallowed and
            // also leaves the list empty, so every current image would then be copied.
            if (json.isEmpty()) {
                mediaItemArrayList2 = new ArrayList<>();
            } else {
                Type type = new ItemListTypeTokenThird().getType();
                mediaItemArrayList2 = gson.fromJson(json, type);
            }
        } catch (Exception ignored) {
        }
        int oldImageSize;
        oldImageSize = mediaItemArrayList2.size();

        ArrayList<MediaItem> newStatusItems = new ArrayList<>();
        // This is the status folder on older releases; API 30 and later look under Android/media.
        File imageFolder = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");

        if (Build.VERSION.SDK_INT >= 30) {
            Log.v("DDD ---- ", "VERSION " + Build.VERSION.SDK_INT);
            imageFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        }
        if (imageFolder.isDirectory()) {
            File[] listFile = imageFolder.listFiles();
            // A null from listFiles, on an I/O error or without access, ends the loop at once and
            // gives an empty listing.
            for (int i = 0; listFile != null && i < listFile.length; i++) {
                if (listFile[i].getName().contains(AppConstants.JPG_EXT) || listFile[i].getName().contains(AppConstants.PNG_EXT)
                        || listFile[i].getName().contains(AppConstants.JPEG_EXT)) {
                    MediaItem saveModel = new MediaItem();
                    saveModel.setSavedName(listFile[i].getName());
                    saveModel.setWhatsAppImage(listFile[i].getPath());
                    newStatusItems.add(saveModel);
                }
            }
        }
        // Nothing is copied unless the count grew: 4 stored and 4 on disk copies nothing, even if
        // two names changed.
        if (newStatusItems.size() > oldImageSize) {
            // The listing is passed on before any copying, so it goes out even if every copy below
            // fails.
            CommonUtils.saveImageList(context, newStatusItems);
            ArrayList<MediaItem> contentModels = new ArrayList<>();

            // keep only the statuses that were not in the previous list
            contentModels.addAll(newStatusItems);
            // Removes every current item whose savedName matches an old entry. remove acts on the
            // same object references added above, and a second match for an already removed item
            // just returns false. Example: old {a,b} and current {a,b,c} leave {c}. The cost is
            // the current size times the old size.
            for (int i = 0; i < newStatusItems.size(); i++) {
                for (int j = 0; j < mediaItemArrayList2.size(); j++) {
                    if (newStatusItems.get(i).getSavedName().equals(mediaItemArrayList2.get(j).getSavedName())) {
                        contentModels.remove(newStatusItems.get(i));
                    }
                }
            }
            // All destination files are created first, and a second loop then copies into them.
            ArrayList<FilePair> filePair = new ArrayList<>();
            SaveItemDbHelper dbHelper = new SaveItemDbHelper(context);

            for (int i = 0; i < contentModels.size(); i++) {
                FilePair filePair1 = new FilePair();
                File sourceFile = new File(contentModels.get(i).getWhatsAppImage());
                filePair1.setSourceFile(sourceFile);
                // Each source gets a new destination file from CommonUtils.createSaveFile with the
                // "wa_img" argument.
                File destFile = CommonUtils.createSaveFile("wa_img");
                filePair1.setDestFile(destFile);
                filePair.add(filePair1);
            }

            for (int i = 0; i < filePair.size(); i++) {
                try {
                    // A failed copy is logged and skipped while the rest continue. Because insert
                    // comes after copy, no database row is written for that file.
                    CommonUtils.copyFile(filePair.get(i).getSourceFile(), filePair.get(i).getDestFile());
                    // Only file names are recorded, not paths, pairing each source status with its
                    // saved copy.
                    dbHelper.insert(filePair.get(i).getSourceFile().getName(), filePair.get(i).getDestFile().getName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // One notification per pass, posted whenever the count grew, however many copies
            // succeeded.
            showSavedNotification(context);
        }

        ArrayList<SavedItem> saveItemArrayList2 = new ArrayList<>();
        SharedPreferences mPrefs2 = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            // The video baseline comes from "listvideo"; any parse error is ignored and leaves it
            // empty.
            String json = mPrefs2.getString("listvideo", "");
            if (json.isEmpty()) {
                saveItemArrayList2 = new ArrayList<>();
            } else {
                Type type = new ItemListTypeTokenSecond().getType();
                saveItemArrayList2 = gson.fromJson(json, type);
            }
        } catch (Exception ignored) {
        }

        int oldVideoSize;
        oldVideoSize = saveItemArrayList2.size();

        ArrayList<SavedItem> newStatusItems2 = new ArrayList<>();
        // This is the same folder as the image pass; only the extension filter below differs.
        File imageFolder2 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");

        if (Build.VERSION.SDK_INT >= 30) {
            imageFolder2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        }
        if (imageFolder2.isDirectory()) {
            File[] listFile2 = imageFolder2.listFiles();
            for (int i = 0; listFile2 != null && i < listFile2.length; i++) {
                if (listFile2[i].getName().contains(AppConstants.MP4_EXT) || listFile2[i].getName().contains(AppConstants.THREEGP_EXT)) {
                    SavedItem saveModel2 = new SavedItem();
                    saveModel2.setSavedName(listFile2[i].getName());
                    saveModel2.setWhatsAppImage(listFile2[i].getPath());
                    newStatusItems2.add(saveModel2);
                }
            }
        }

        // Same count gate as for images: 1 stored video and 3 on disk passes, while 3 and 3 does
        // not.
        if (newStatusItems2.size() > oldVideoSize) {
            // As in the image pass, the listing is handed over before copying.
            CommonUtils.saveVideoList(context, newStatusItems2);
            ArrayList<SavedItem> contentModels2 = new ArrayList<>();

            // keep only the statuses that were not in the previous list
            contentModels2.addAll(newStatusItems2);
            // Drops videos whose savedName is already in the old list, leaving only unseen ones to
            // copy.
            for (int i = 0; i < newStatusItems2.size(); i++) {
                for (int j = 0; j < saveItemArrayList2.size(); j++) {
                    if (newStatusItems2.get(i).getSavedName().equals(saveItemArrayList2.get(j).getSavedName())) {
                        contentModels2.remove(newStatusItems2.get(i));
                    }
                }
            }

            ArrayList<FilePair> filePair = new ArrayList<>();
            SaveItemDbHelper dbHelper = new SaveItemDbHelper(context);
            for (int i = 0; i < contentModels2.size(); i++) {
                FilePair filePair1 = new FilePair();
                File sourceFile = new File(contentModels2.get(i).getWhatsAppImage());
                filePair1.setSourceFile(sourceFile);
                // Videos get their destination file through the "wa_video" argument instead of
                // "wa_img".
                File destFile = CommonUtils.createSaveFile("wa_video");
                filePair1.setDestFile(destFile);
                filePair.add(filePair1);
            }
            for (int i = 0; i < filePair.size(); i++) {
                try {
                    // Same copy-then-record order as for images, so a failed copy gets no database
                    // row.
                    CommonUtils.copyFile(filePair.get(i).getSourceFile(), filePair.get(i).getDestFile());
                    dbHelper.insert(filePair.get(i).getSourceFile().getName(), filePair.get(i).getDestFile().getName());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This posts with the same ID as the image pass, so when both kinds grow only one
            // saved notification remains.
            showSavedNotification(context);
        }
    }

}
