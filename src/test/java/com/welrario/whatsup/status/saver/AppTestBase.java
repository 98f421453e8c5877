package com.welrario.whatsup.status.saver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.status.gallery.SavedStatusFragment;
import app.status.gallery.StatusFragment;
import app.status.gallery.VideoGridFragment;
import app.storage.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Files in Robolectric's external storage, and waiting for the app's background tasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetSharedState() {
        // The app keeps its lists and reload flags in statics, which outlive a test.
        AppConstants.mediaItems.clear();
        AppConstants.savedEntries.clear();
        AppConstants.itemStates.clear();
        StatusFragment.reloadPending = false;
        VideoGridFragment.reloadPending = false;
        SavedStatusFragment.reloadPending = false;
    }

    public static File statusDir() {
        return new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
    }

    public static File cameraDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    /** A file of a few bytes in dir, modified at the given time (newer files have larger times). */
    public static File putFile(File dir, String name, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        file.setLastModified(modified);
        return file;
    }

    public static File putStatus(String name, long modified) throws IOException {
        return putFile(statusDir(), name, modified);
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
