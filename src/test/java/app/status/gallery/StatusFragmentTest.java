/*
 * Exercises the images tab through AppTestBase helpers. Statuses are placed with putStatus at a
 * given time, the fragment is started on tab 0, and its GridView and AppConstants.mediaItems are
 * checked. The tests cover image-only listing in time order, the empty layout, the grid column
 * setting, single and multi-item save, share and delete, menu actions, refresh on coming back, and
 * opening the viewer at the tapped position.
 */
package app.status.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.welrario.whatsup.status.saver.AppTestBase;
import com.welrario.whatsup.status.saver.R;
import com.welrario.whatsup.status.saver.activity.ImageViewerActivity;
import com.welrario.whatsup.status.saver.activity.WhatsappCleanerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.storage.AppConstants;
import app.storage.SaveItemDbHelper;
import common.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The images tab, as MainActivity shows it.
 */
public class StatusFragmentTest extends AppTestBase {

    @Test
    public void listsStatusImagesNewestFirst() throws Exception {
        // d.mp4 is newest, but the images tab leaves it out, leaving three. The rest sort by 3000,
        // 2000, 1000 into b.jpeg, c.png, a.jpg, which shows that .jpeg and .png count as images.
        putStatus("a.jpg", 1000);
        putStatus("b.jpeg", 3000);
        putStatus("c.png", 2000);
        putStatus("d.mp4", 4000);
        StatusFragment fragment = startOnTab(0);

        assertEquals(3, grid(fragment).getAdapter().getCount());
        assertEquals("b.jpeg", AppConstants.mediaItems.get(0).waName);
        assertEquals("c.png", AppConstants.mediaItems.get(1).waName);
        assertEquals("a.jpg", AppConstants.mediaItems.get(2).waName);
    }

    @Test
    public void emptyFolderShowsTheEmptyLayoutWhoseButtonOpensWhatsApp() throws Exception {
        StatusFragment fragment = startOnTab(0);
        View button = fragment.getView().findViewById(R.id.whtsappbtn);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.llnomedia).getVisibility());

        // Without WhatsApp the button shows a toast; once WhatsApp is installed, the same button
        // launches that package.
        button.performClick();
        assertEquals("WhatsApp Is Not Install", ShadowToast.getTextOfLatestToast());

        installWhatsApp();
        button.performClick();
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(AppConstants.WHATSAPP_PACKAGE, started.getComponent().getPackageName());
    }

    @Test
    public void columnsFollowTheGridColumnSetting() throws Exception {
        // The "gridColumn" preference string picks the count: this value gives 4 columns, and an
        // unrecognised value falls back to 2.
        CommonUtils.setPreference(RuntimeEnvironment.getApplication(), "gridColumn", "4 in portrait(6 in landscape)");
        assertEquals(4, grid(startOnTab(0)).getNumColumns());
        CommonUtils.setPreference(RuntimeEnvironment.getApplication(), "gridColumn", "unknown");
        assertEquals(2, grid(startOnTab(0)).getNumColumns());
    }

    @Test
    public void downloadIconSavesTheStatusAndShowsItSaved() throws Exception {
        putStatus("a.jpg", 1000);
        StatusFragment fragment = startOnTab(0);
        View row = grid(fragment).getChildAt(0);
        // Tapping the row's download icon copies the status into the camera folder under a name of
        // wa_img_, 17 digits and .jpg.
        row.findViewById(R.id.imgdownload).performClick();

        File[] saved = cameraDir().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("wa_img_\\d{17}\\.jpg"));
        // The copy's content is compared with the source. The WhatsApp-side name is recorded, so
        // the row swaps the download icon for the saved mark.
        assertEquals("a.jpg", new String(java.nio.file.Files.readAllBytes(saved[0].toPath())));
        assertTrue(new SaveItemDbHelper(fragment.getContext()).isWaNameSaved("a.jpg"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgsaved).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imgdownload).getVisibility());

        // A fresh start reads the record back, so the saved mark survives a rescan.
        View rescanned = grid(startOnTab(0)).getChildAt(0);
        assertEquals(View.VISIBLE, rescanned.findViewById(R.id.imgsaved).getVisibility());

        // a status gone since the listing is neither copied nor recorded
        File gone = putStatus("z.jpg", 5000);
        // z.jpg is newest, so it sits at row 0. Deleting it after the listing leaves the tap with
        // no source file.
        View first = grid(startOnTab(0)).getChildAt(0);
        gone.delete();
        first.findViewById(R.id.imgdownload).performClick();
        assertEquals(1, cameraDir().listFiles().length);
        assertFalse(new SaveItemDbHelper(fragment.getContext()).isWaNameSaved("z.jpg"));
        // The row also keeps its download icon visible.
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgdownload).getVisibility());
    }

    @Test
    public void comingBackShowsTheStatusesAddedMeanwhile() throws Exception {
        installWhatsApp();
        StatusFragment fragment = startOnTab(0);
        fragment.getView().findViewById(R.id.whtsappbtn).performClick();
        putStatus("a.jpg", 1000);
        putStatus("b.jpg", 2000);
        // comeBack is passed the number of statuses put so far, 2 and then 3, after WhatsApp was
        // opened from the button and then from the menu.
        comeBack(fragment, 2);
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_whatsapp));
        putStatus("c.jpg", 3000);
        comeBack(fragment, 3);
    }

    @Test
    public void multiSelectSelectsAllSavesSharesAndDeletes() throws Exception {
        File a = putStatus("a.jpg", 1000);
        File b = putStatus("b.jpg", 2000);
        File c = putStatus("c.jpg", 3000);
        StatusFragment fragment = startOnTab(0);
        GridView grid = grid(fragment);
        StatusFragment.SelectionModeCallback mode = fragment.new SelectionModeCallback();

        // select all, from the menu and then in the mode: all, then none
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select_all));
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_select_all));
        assertEquals(3, grid.getCheckedItemCount());
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_select_all));
        assertEquals(0, grid.getCheckedItemCount());

        // save: only the checked items not recorded yet (c is newest, at 0)
        new SaveItemDbHelper(fragment.getContext()).insert("c.jpg", "wa_img_old.jpg");
        grid.setItemChecked(0, true);
        grid.setItemChecked(1, true);
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_download));
        // Each action ends the mode when it finishes; waiting for actionMode to clear makes its
        // results visible.
        waitUntil(() -> fragment.actionMode == null);
        assertEquals(1, cameraDir().listFiles().length);
        assertTrue(new SaveItemDbHelper(fragment.getContext()).isWaNameSaved("b.jpg"));

        // share: one chooser with the checked items' content Uris
        grid.setItemChecked(0, true);
        grid.setItemChecked(2, true);
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_share));
        waitUntil(() -> fragment.actionMode == null);
        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        ArrayList<Uri> uris = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        // The Uris follow grid order, so row 0 (c) comes before row 2 (a).
        assertTrue(uris.get(0).getPath().endsWith("c.jpg"));
        assertTrue(uris.get(1).getPath().endsWith("a.jpg"));

        // delete: exactly the checked files, then the rest, which leaves the empty layout
        grid.setItemChecked(0, true);
        // Rows 0 and 2 are still c and a, because saving b did not change the order.
        grid.setItemChecked(2, true);
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_delete));
        waitUntil(() -> fragment.actionMode == null);
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertFalse(c.exists());
        assertEquals("Delete Successful", ShadowToast.getTextOfLatestToast());
        // Only b is left, at row 0. Deleting it empties the grid and brings back llnomedia.
        grid.setItemChecked(0, true);
        mode.onActionItemClicked(fragment.actionMode, new RoboMenuItem(R.id.menu_delete));
        waitUntil(() -> fragment.actionMode == null);
        assertFalse(b.exists());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.llnomedia).getVisibility());
    }

    @Test
    public void menuOpensHelpWhatsAppAndTheCleaner() throws Exception {
        StatusFragment fragment = startOnTab(0);
        // Help opens a dialog that its txtok button closes.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.txtok).performClick();
        assertFalse(help.isShowing());

        // The WhatsApp item shows a toast until the package is installed, then launches it. The
        // cleaner item opens WhatsappCleanerActivity.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_whatsapp));
        assertEquals("WhatsApp Is Not Install", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_whatsapp));
        assertEquals(AppConstants.WHATSAPP_PACKAGE, shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getPackageName());

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_cleaner));
        assertEquals(WhatsappCleanerActivity.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOpensTheImageViewerAtThatPosition() throws Exception {
        putStatus("a.jpg", 1000);
        putStatus("b.jpg", 2000);
        StatusFragment fragment = startOnTab(0);
        GridView grid = grid(fragment);
        // b (2000) sorts before a (1000), so row 1 is a, and the viewer opens at position 1 of the
        // image list.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(AppConstants.IMAGE_POSITION_KEY, -1));
    }
}
