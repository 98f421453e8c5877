/*
 * Builds ImageViewerActivity and SaveImageViewerActivity from the same intents the grids start
 * when tapped, then presses their buttons and checks files, SaveItemDbHelper rows, toasts and
 * started intents. tap starts the app on a tab, clicks a row and takes the intent it started, so
 * each viewer opens on the list and position the grid passed. The tests read the viewers' pager,
 * statuses and interstitialAd fields directly to move between pages or fire the ad listener.
 */
package com.welrario.whatsup.status.saver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.welrario.whatsup.status.saver.AppTestBase;
import com.welrario.whatsup.status.saver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.storage.AppConstants;
import app.storage.SaveItemDbHelper;

import java.io.File;
import java.nio.file.Files;

/**
 * The status image viewer and the saved image viewer, started as the grids start them.
 */
public class ImageViewersTest extends AppTestBase {

    /** Taps the item at position in the tab's grid and returns the intent it started. */
    static Intent tap(int tab, int position) throws Exception {
        Fragment fragment = startOnTab(tab);
        GridView grid = grid(fragment);
        // The position is passed as both position and id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    @Test
    public void statusViewerSavesSharesSendsAndSetsTheShownImage() throws Exception {
        // The times put the grid in the order a, b, c, so tapping position 1 opens b.
        putStatus("a.jpg", 3000);
        File b = putStatus("b.jpg", 2000);
        putStatus("c.jpg", 1000);
        Intent intent = tap(0, 1);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        assertEquals(1, viewer.pager.getCurrentItem());

        viewer.findViewById(R.id.btnDownload).performClick();
        File[] saved = cameraDir().listFiles();
        assertEquals(1, saved.length);
        // The copy is named wa_img_, then 17 digits, then .jpg, and it holds b's bytes, as written
        // by putFile.
        assertTrue(saved[0].getName().matches("wa_img_\\d{17}\\.jpg"));
        assertEquals("b.jpg", new String(Files.readAllBytes(saved[0].toPath())));
        assertTrue(new SaveItemDbHelper(viewer).isWaNameSaved("b.jpg"));
        // llDownload1 is the layout that shows the image as saved.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload1).getVisibility());

        // a status gone since the listing is neither copied nor shown saved
        new File(statusDir(), "a.jpg").delete();
        viewer.pager.setCurrentItem(0, false);
        viewer.findViewById(R.id.btnDownload).performClick();
        assertEquals(1, cameraDir().listFiles().length);
        assertFalse(new SaveItemDbHelper(viewer).isWaNameSaved("a.jpg"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload).getVisibility());
        // Back on b, so the share, WhatsApp and set-as steps below act on b.
        viewer.pager.setCurrentItem(1, false);

        // A second viewer opened on b reads its saved state from the database, hiding the download
        // layout, and its saved button only toasts.
        ImageViewerActivity again = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.llDownload).getVisibility());
        again.findViewById(R.id.btnDownload1).performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());

        viewer.findViewById(R.id.btnShare).performClick();
        // Sharing starts a chooser that wraps the send intent in EXTRA_INTENT, with a content Uri
        // for b.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith(b.getName()));

        viewer.findViewById(R.id.btnWhatsApp).performClick();
        // The toast comes first because WhatsApp is not yet installed; after installing it, the
        // next click targets its package.
        assertEquals(AppConstants.WHATSAPP_MISSING_MSG, ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        viewer.findViewById(R.id.btnWhatsApp).performClick();
        assertEquals(AppConstants.WHATSAPP_PACKAGE, shadowOf(viewer).getNextStartedActivity().getPackage());

        viewer.findViewById(R.id.btnprofile).performClick();
        // Set-as is started for a result, again through a chooser that wraps the ATTACH_DATA
        // intent.
        Intent setAs = shadowOf(viewer).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());

        // no ad can load, so back finishes at once
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void savedViewerDeletesTheShownImageAndFinishesAfterTheLast() throws Exception {
        // By time the saved grid lists the video, then wa_img_2, then wa_img_3; tapping position 2
        // opens the viewer at page 1, since the viewer's list holds only the two images.
        putFile(cameraDir(), "wa_video_1.mp4", 3000);
        File second = putFile(cameraDir(), "wa_img_2.jpg", 2000);
        File third = putFile(cameraDir(), "wa_img_3.jpg", 1000);
        SaveItemDbHelper db = new SaveItemDbHelper(RuntimeEnvironment.getApplication());
        // A record for wa_img_3.jpg lets the test check that deleting the file also removes the
        // record.
        db.insert("s3.jpg", "wa_img_3.jpg");
        Intent intent = tap(2, 2);
        SaveImageViewerActivity viewer = Robolectric.buildActivity(SaveImageViewerActivity.class, intent).setup().get();
        assertEquals(1, viewer.pager.getCurrentItem());

        viewer.findViewById(R.id.btnDelete).performClick();
        assertFalse(third.exists());
        assertFalse(db.isSavedNameSaved("wa_img_3.jpg"));
        // The list shrinks to the one remaining image and the viewer stays open.
        assertEquals(1, viewer.statuses.size());
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.btnDelete).performClick();
        assertFalse(second.exists());
        // Deleting the last image finishes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void closingTheInterstitialFinishesEitherViewer() throws Exception {
        putStatus("a.jpg", 1000);
        ImageViewerActivity status = Robolectric.buildActivity(ImageViewerActivity.class, tap(0, 0)).setup().get();
        status.interstitialAd.adListener.onAdClosed();
        assertTrue(status.isFinishing());

        putFile(cameraDir(), "wa_img_1.jpg", 1000);
        // The camera folder holds only this image, so tap(2, 0) opens it.
        SaveImageViewerActivity saved = Robolectric.buildActivity(SaveImageViewerActivity.class, tap(2, 0)).setup().get();
        saved.interstitialAd.adListener.onAdClosed();
        assertTrue(saved.isFinishing());
    }
}
