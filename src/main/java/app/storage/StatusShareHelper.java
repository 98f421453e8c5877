/*
 * Carries out one action on the status file at a path. "s" and "w" build one ACTION_SEND intent
 * with a content Uri and a read grant. "d" copies the file into DCIM/Camera and records the name
 * pair in the given SaveItemDbHelper. isAlreadySaved asks the same helper by the WhatsApp-side
 * name, which is the first value that insert stores.
 */
package app.storage;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.status.gallery.StatusVideoFragment;

import common.util.CommonUtils;

import java.io.File;
import java.io.IOException;

/**
 * The full-screen status page's actions: "s" shares the file, "w" sends it to WhatsApp and "d"
 * saves it into DCIM/Camera and records it.
 */
public class StatusShareHelper {

    public static void performAction(String path, SaveItemDbHelper saveTarget, String action, Activity activity) {
        File file = new File(path);
        boolean video = StatusVideoFragment.isVideoFile(path);
        if (action.equals("s") || action.equals("w")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(video ? AppConstants.VIDEO_MIME : AppConstants.IMAGE_MIME);
            intent.putExtra(Intent.EXTRA_STREAM, CommonUtils.getContentUri(activity, file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (action.equals("s")) {
                activity.startActivity(Intent.createChooser(intent, AppConstants.SHARE_ON_TITLE));
            } else if (CommonUtils.isPackageInstalled(activity, AppConstants.WHATSAPP_PACKAGE)) {
                intent.setPackage(AppConstants.WHATSAPP_PACKAGE);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, AppConstants.WHATSAPP_MISSING_MSG, Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals("d")) {
            // A video keeps its own extension, so clip.mp4 becomes wa_video_<time>.mp4. An image
            // always goes through the one-argument overload, whose "wa_img" prefix contains no
            // "video", so it gets JPG_EXT.
            File dest = video
                    ? CommonUtils.createSaveFile("wa_video", CommonUtils.getExtension(file.getName()))
                    : CommonUtils.createSaveFile("wa_img");
            try {
                CommonUtils.copyFile(file, dest);
                // The record is written only after the copy succeeds. On IOException, copyFile has
                // already deleted the partial copy, so neither a record nor a toast follows.
                saveTarget.insert(file.getName(), dest.getName());
                Toast.makeText(activity, video ? AppConstants.VIDEO_DOWNLOAD_TITLE : AppConstants.IMAGE_DOWNLOAD_TITLE, Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isAlreadySaved(String name, SaveItemDbHelper saveTarget) {
        return saveTarget.isWaNameSaved(name);
    }
}
