/*
 * Drives the videos tab through the whole app: each test writes status files, starts MainActivity
 * on tab 1 with startOnTab, then acts on the grid, its rows, the option items or a
 * SelectionCallback. It then checks the camera folder, SaveItemDbHelper rows, toasts and started
 * intents. The fragment's listing sits in the static AppConstants.savedEntries, which AppTestBase
 * clears before each test, so checks on it see only this test's files. Starting the tab again
 * rereads the folder and the database, so a second start shows what the fragment rebuilds from
 * disk rather than what its old views held.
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
 * The videos tab, as MainActivity shows it.
 */
public class VideoGridFragmentTest extends AppTestBase {

    @Test
    public void listsStatusVideosNewestFirst() throws Exception {
        // The jpg is the newest file yet is left out, since only the video files count; b (2000)
        // comes before a (1000), so a larger modification time sorts first.
        putStatus("a.mp4", 1000);
        putStatus("b.3gp", 2000);
        putStatus("c.jpg", 3000);
        VideoGridFragment fragment = startOnTab(1);

        assertEquals(2, grid(fragment).getAdapter().getCount());
        assertEquals("b.3gp", AppConstants.savedEntries.get(0).waName);
        assertEquals("a.mp4", AppConstants.savedEntries.get(1).waName);
    }

    @Test
    public void emptyLayoutAndMenu() throws Exception {
        // With no statuses written the empty layout shows, and with WhatsApp not installed yet its
        // button only toasts.
        VideoGridFragment fragment = startOnTab(1);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.llnomedia).getVisibility());
        fragment.getView().findViewById(R.id.whtsappbtn).performClick();
        assertEquals("WhatsApp Is Not Install", ShadowToast.getTextOfLatestToast());

        // The help dialog is taken as the latest dialog shown and must close when its OK view is
        // clicked.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
        Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.txtok).performClick();
        assertFalse(help.isShowing());

        installWhatsApp();
        // getNextStartedActivity removes the intent it returns, so the cleaner check below sees
        // only the intent started by the cleaner item.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_whatsapp));
        assertEquals(AppConstants.WHATSAPP_PACKAGE, shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getPackageName());
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_cleaner));
        assertEquals(WhatsappCleanerActivity.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadIconSavesTheVideoAndShowsItSaved() throws Exception {
        putStatus("a.mp4", 1000);
        VideoGridFragment fragment = startOnTab(1);
        // a.mp4 is the only status, so child 0 is its row.
        View row = grid(fragment).getChildAt(0);
        row.findViewById(R.id.imgdownload).performClick();

        File[] saved = cameraDir().listFiles();
        assertEquals(1, saved.length);
        // The copy is named wa_video_, then 17 digits, then the source's extension; the name is
        // passed as the message so a mismatch shows it.
        assertTrue(saved[0].getName(), saved[0].getName().matches("wa_video_\\d{17}\\.mp4"));
        assertTrue(new SaveItemDbHelper(fragment.getContext()).isWaNameSaved("a.mp4"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgsaved).getVisibility());

        // A fresh start builds new rows, so the saved mark here comes from the database record,
        // not from the row clicked above.
        View rescanned = grid(startOnTab(1)).getChildAt(0);
        assertEquals(View.VISIBLE, rescanned.findViewById(R.id.imgsaved).getVisibility());

        // a status gone since the listing is neither copied nor recorded
        File gone = putStatus("z.mp4", 5000);
        // z.mp4 (5000) is the newest, so it is row 0; deleting it after the listing leaves a row
        // whose file is gone.
        View first = grid(startOnTab(1)).getChildAt(0);
        gone.delete();
        first.findViewById(R.id.imgdownload).performClick();
        // The one file is still the earlier copy of a.mp4.
        assertEquals(1, cameraDir().listFiles().length);
        assertFalse(new SaveItemDbHelper(fragment.getContext()).isWaNameSaved("z.mp4"));
        // The download icon stays visible because nothing was saved.
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgdownload).getVisibility());
    }

    @Test
    public void comingBackShowsTheVideosAddedMeanwhile() throws Exception {
        installWhatsApp();
        VideoGridFragment fragment = startOnTab(1);
        // WhatsApp is installed, so this leaves the app; statuses written meanwhile must appear
        // once comeBack resumes it.
        fragment.getView().findViewById(R.id.whtsappbtn).performClick();
        putStatus("a.mp4", 1000);
        putStatus("b.mp4", 2000);
        comeBack(fragment, 2);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_whatsapp));
        putStatus("c.mp4", 3000);
        comeBack(fragment, 3);
    }

    @Test
    public void multiSelectSelectsAllSavesSharesAndDeletes() throws Exception {
        File a = putStatus("a.mp4", 1000);
        File b = putStatus("b.mp4", 2000);
        VideoGridFragment fragment = startOnTab(1);
        GridView grid = grid(fragment);
        // The callback is built on the fragment and is driven with fragment.actionMode; each
        // action ends the mode, and the waits below treat actionMode turning null as the sign that
        // an action has finished.
        VideoGridFragment.SelectionCallback mode = fragment.new SelectionCallback();

        // The option item starts selection mode; inside the mode the same item toggles between all
        // rows (2) and none (0).
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select_all));
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_select_all));
        assertEquals(2, grid.getCheckedItemCount());
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_select_all));
        assertEquals(0, grid.getCheckedItemCount());

        // b.mp4 is recorded as saved beforehand, so downloading both checked rows copies only
        // a.mp4 and leaves one file.
        new SaveItemDbHelper(fragment.getContext()).insert("b.mp4", "wa_video_old.mp4");
        grid.setItemChecked(0, true);
        grid.setItemChecked(1, true);
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_download));
        waitUntil(() -> fragment.actionMode == null);
        assertEquals(1, cameraDir().listFiles().length);
        assertTrue(new SaveItemDbHelper(fragment.getContext()).isWaNameSaved("a.mp4"));

        // shared through the app's FileProvider, as content Uris
        grid.setItemChecked(1, true);
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_share));
        waitUntil(() -> fragment.actionMode == null);
        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The chooser carries the share intent in EXTRA_INTENT, and that intent carries the list
        // of streams.
        ArrayList<Uri> uris = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertTrue(uris.get(0).getPath().endsWith("a.mp4"));

        // Row 0 is b.mp4; deleting it removes the status file and its saved record, while a.mp4
        // stays.
        grid.setItemChecked(0, true);
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_delete));
        waitUntil(() -> fragment.actionMode == null);
        assertTrue(a.exists());
        assertFalse(b.exists());
        assertFalse(new SaveItemDbHelper(fragment.getContext()).isWaNameSaved("b.mp4"));
        assertEquals("Delete Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensTheFullScreenViewerAtThatPosition() throws Exception {
        putStatus("a.mp4", 1000);
        putStatus("b.mp4", 2000);
        VideoGridFragment fragment = startOnTab(1);
        GridView grid = grid(fragment);
        // The tapped position, 1, is passed as both position and id.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(WhatsappFullScreenStatusActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(AppConstants.VIDEO_POSITION_KEY, -1));
        // The default is true, so a missing extra fails this check.
        assertFalse(started.getBooleanExtra(AppConstants.FROM_ALL_STATUS_KEY, true));
    }
}
