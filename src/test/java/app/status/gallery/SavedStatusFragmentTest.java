/*
 * Exercises the saved tab through AppTestBase helpers. Files are placed in the camera folder with
 * a time, the fragment is started on tab 2, and its GridView is inspected. The tests cover listing
 * order, the empty layout and menu, selection actions and their database records, refresh on
 * coming back, and which viewer a tap opens.
 */
package app.status.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.welrario.whatsup.status.saver.AppTestBase;
import com.welrario.whatsup.status.saver.R;
import com.welrario.whatsup.status.saver.activity.SaveImageViewerActivity;
import com.welrario.whatsup.status.saver.activity.WhatsappCleanerActivity;
import com.welrario.whatsup.status.saver.activity.WhatsappFullScreenStatusActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.storage.AppConstants;
import app.storage.SaveItemDbHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved tab, as MainActivity shows it.
 */
public class SavedStatusFragmentTest extends AppTestBase {

    @Test
    public void listsSavedStatusesNewestFirstWithVideosMarked() throws Exception {
        // The times set the order: 3000, 2000 and 1000 give the video, the png and the jpg.
        // IMG_4.jpg is newest yet is not listed, so the grid holds 3.
        putFile(cameraDir(), "wa_img_1.jpg", 1000);
        putFile(cameraDir(), "wa_video_2.mp4", 3000);
        putFile(cameraDir(), "wa_img_3.png", 2000);
        putFile(cameraDir(), "IMG_4.jpg", 4000);
        SavedStatusFragment fragment = startOnTab(2);
        GridView grid = grid(fragment);

        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("wa_video_2.mp4", AppConstants.itemStates.get(0).waName);
        assertEquals("wa_img_3.png", AppConstants.itemStates.get(1).waName);
        assertEquals("wa_img_1.jpg", AppConstants.itemStates.get(2).waName);
        // Row 0 is the video and shows the imgVideo marker; row 1 is an image and hides it.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imgVideo).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.imgVideo).getVisibility());
    }

    @Test
    public void emptyLayoutAndMenu() throws Exception {
        SavedStatusFragment fragment = startOnTab(2);
        // With no files, the llnomedia layout shows, and its button only shows a toast until
        // WhatsApp is installed.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.llnomedia).getVisibility());
        fragment.getView().findViewById(R.id.whtsappbtn).performClick();
        assertEquals("WhatsApp Is Not Install", ShadowToast.getTextOfLatestToast());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
        Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.txtok).performClick();
        assertFalse(help.isShowing());

        // Once WhatsApp is installed, the WhatsApp item launches that package, and the cleaner
        // item opens WhatsappCleanerActivity.
        installWhatsApp();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_whatsapp));
        assertEquals(AppConstants.WHATSAPP_PACKAGE, shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getPackageName());
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_cleaner));
        assertEquals(WhatsappCleanerActivity.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void multiSelectSelectsAllSharesAndDeletesWithTheirRecords() throws Exception {
        File a = putFile(cameraDir(), "wa_img_a.jpg", 1000);
        File b = putFile(cameraDir(), "wa_img_b.jpg", 2000);
        SavedStatusFragment fragment = startOnTab(2);
        // The records are inserted by hand, each pairing a WhatsApp-side name with a saved file
        // name, so the test can see delete remove them.
        SaveItemDbHelper db = new SaveItemDbHelper(fragment.getContext());
        db.insert("a.jpg", "wa_img_a.jpg");
        db.insert("b.jpg", "wa_img_b.jpg");
        GridView grid = grid(fragment);
        // The callback is created directly and fed menu items. fragment.actionMode is the mode
        // that the menu's select-all opened.
        SavedStatusFragment.SelectionModeCallback mode = fragment.new SelectionModeCallback();

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select_all));
        // Select-all inside the mode toggles: the first press checks every row, the second checks
        // none.
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_select_all));
        assertEquals(2, grid.getCheckedItemCount());
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_select_all));
        assertEquals(0, grid.getCheckedItemCount());

        // Newest first puts b at 0 and a at 1, so checking row 1 shares only a.
        grid.setItemChecked(1, true);
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_share));
        // The action ends the mode when it finishes, so the test waits for actionMode to clear
        // before reading the started intent.
        waitUntil(() -> fragment.actionMode == null);
        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND_MULTIPLE intent, and its stream list holds content
        // Uris rather than file paths.
        ArrayList<Uri> uris = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertTrue(uris.get(0).getPath().endsWith("wa_img_a.jpg"));

        // Checking row 0 deletes only b, both file and record; a and its record stay.
        grid.setItemChecked(0, true);
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_delete));
        waitUntil(() -> fragment.actionMode == null);
        assertFalse(b.exists());
        assertTrue(a.exists());
        assertFalse(db.isSavedNameSaved("wa_img_b.jpg"));
        assertTrue(db.isSavedNameSaved("wa_img_a.jpg"));
        assertEquals("Delete Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comingBackShowsTheFilesSavedMeanwhile() throws Exception {
        // Files are added while WhatsApp was opened, first from the button and then from the menu.
        // comeBack is passed the total so far, 2 and then 3.
        installWhatsApp();
        SavedStatusFragment fragment = startOnTab(2);
        fragment.getView().findViewById(R.id.whtsappbtn).performClick();
        putFile(cameraDir(), "wa_img_1.jpg", 1000);
        putFile(cameraDir(), "wa_img_2.jpg", 2000);
        comeBack(fragment, 2);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_whatsapp));
        putFile(cameraDir(), "wa_video_3.mp4", 3000);
        comeBack(fragment, 3);
    }

    @Test
    public void tapOpensTheViewerOfItsKindAtItsIndexAmongThem() throws Exception {
        // Sorted, the grid is the video (row 0), image 2 (row 1) and image 3 (row 2). Tapping row
        // 2 finds one image before it, so the image viewer opens at 1. Tapping row 0 finds no
        // earlier video, so the video viewer opens at 0.
        putFile(cameraDir(), "wa_video_1.mp4", 3000);
        putFile(cameraDir(), "wa_img_2.jpg", 2000);
        putFile(cameraDir(), "wa_img_3.jpg", 1000);
        SavedStatusFragment fragment = startOnTab(2);
        GridView grid = grid(fragment);

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent image = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(SaveImageViewerActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(1, image.getIntExtra(AppConstants.IMAGE_POSITION_KEY, -1));

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent video = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(WhatsappFullScreenStatusActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(0, video.getIntExtra(AppConstants.VIDEO_POSITION_KEY, -1));
        // This flag makes the video viewer page through the saved tab's videos.
        assertTrue(video.getBooleanExtra(AppConstants.FROM_ALL_STATUS_KEY, false));
    }
}
