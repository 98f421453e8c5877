/*
 * Robolectric tests for WhatsappFullScreenStatusActivity's pager of StatusVideoFragment pages,
 * opened from an Intent made by ImageViewersTest.tap. Pages are found by the tag
 * FragmentPagerAdapter gives them, "android:switcher:<pager id>:<position>". From the videos tab
 * the tapped video must play, the first save must copy it and a second save must copy nothing, and
 * share must send it. From the saved tab the save row is hidden.
 */
package com.welrario.whatsup.status.saver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.welrario.whatsup.status.saver.AppTestBase;
import com.welrario.whatsup.status.saver.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.status.gallery.StatusVideoFragment;

import java.io.File;

/**
 * The full-screen status pager, opened from the videos tab and from the saved tab.
 */
public class WhatsappFullScreenStatusActivityTest extends AppTestBase {

    static StatusVideoFragment page(WhatsappFullScreenStatusActivity activity, int position) {
        return (StatusVideoFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    @Test
    public void fromTheVideosTabItPlaysTheTappedVideoAndSavesAndSharesIt() throws Exception {
        putStatus("a.mp4", 2000);
        File b = putStatus("b.mp4", 1000);
        Intent intent = ImageViewersTest.tap(1, 1);
        WhatsappFullScreenStatusActivity activity = Robolectric.buildActivity(WhatsappFullScreenStatusActivity.class, intent).setup().get();
        StatusVideoFragment page = page(activity, 1);

        assertEquals(Uri.fromFile(b).toString(), page.videoPlayer.getCurrentUrl());
        assertEquals(View.VISIBLE, page.videoPlayer.getVisibility());
        assertEquals(View.VISIBLE, page.downloadLayout.getVisibility());

        // The copy is named wa_video_ plus 17 digits plus .mp4. The second click leaves one file
        // and shows the alreadysaved snackbar, which appears only once the main looper has idled.
        page.downloadLayout.performClick();
        File[] saved = cameraDir().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("wa_video_\\d{17}\\.mp4"));
        page.downloadLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbarText = page.getView().getRootView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.alreadysaved), snackbarText.getText().toString());
        assertEquals(1, cameraDir().listFiles().length);

        page.shareLayout.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("b.mp4"));
        assertEquals("video/*", share.getType());
    }

    /**
     * A camera-folder file opened at tab 2, position 0, must have its download row GONE.
     */
    @Test
    public void fromTheSavedTabItOffersNoSave() throws Exception {
        putFile(cameraDir(), "wa_video_1.mp4", 1000);
        Intent intent = ImageViewersTest.tap(2, 0);
        WhatsappFullScreenStatusActivity activity = Robolectric.buildActivity(WhatsappFullScreenStatusActivity.class, intent).setup().get();

        assertEquals(View.GONE, page(activity, 0).downloadLayout.getVisibility());
    }
}
