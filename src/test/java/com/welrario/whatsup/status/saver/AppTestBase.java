/*
 * Gives every app test a clean start and the helpers they share: before each test it resets state
 * that outlives a test, then offers file writers for the folders the app reads, a fake WhatsApp
 * install, a start on a chosen tab and a wait for background loading. startOnTab stores its
 * controller in the static started, which comeBack pauses and resumes, so comeBack works only
 * after startOnTab in the same test. waitUntil is how tests wait: it idles the main looper and
 * sleeps, so work posted back from other threads can land.
 */
package com.welrario.whatsup.status.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.status.gallery.SavedStatusFragment;
import app.status.gallery.StatusFragment;
import app.status.gallery.VideoGridFragment;
import app.storage.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Files in Robolectric's external storage, and waiting for the app's background tasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetSharedState() throws Exception {
        // FileProvider keeps the roots it read, but each test has its own external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The fields are private statics, and getDeclaredField throws NoSuchFieldException if one
        // is absent, failing every test at setup.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // AppCompat recreates every activity it knows of when night mode changes, even those of
        // earlier tests.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        // As on a phone, DCIM lies inside the external storage folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The app keeps its lists and reload flags in statics, which outlive a test.
        AppConstants.mediaItems.clear();
        AppConstants.savedEntries.clear();
        AppConstants.itemStates.clear();
        // Each fragment class holds its own reload flag; all three are reset so that no tab starts
        // with a reload requested in an earlier test.
        StatusFragment.reloadPending = false;
        VideoGridFragment.reloadPending = false;
        SavedStatusFragment.reloadPending = false;
    }

    public static File statusDir() {
        // The statuses folder sits under external storage, at the path the app scans.
        return new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
    }

    public static File cameraDir() {
        // This resolves inside the test's external storage only because resetSharedState has
        // already pointed the DCIM lookup there.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    /** A file of a few bytes in dir, modified at the given time (newer files have larger times). */
    public static File putFile(File dir, String name, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is the file name's bytes, so a copy can be traced to its source by
            // reading it back.
            out.write(name.getBytes());
        }
        // Grids order files by this time, so tests choose the order through it; the boolean result
        // is ignored.
        file.setLastModified(modified);
        return file;
    }

    public static File putStatus(String name, long modified) throws IOException {
        return putFile(statusDir(), name, modified);
    }

    /** Makes WhatsApp installed, with a launcher activity. */
    public static void installWhatsApp() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = AppConstants.WHATSAPP_PACKAGE;
        pm.installPackage(info);
        ComponentName main = new ComponentName(AppConstants.WHATSAPP_PACKAGE, "com.whatsapp.Main");
        // A package alone has no launch target, so a launcher activity with a MAIN and LAUNCHER
        // filter is added for lookups that ask for the app's entry point.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Overwritten by each startOnTab, so it always holds the latest started activity.
     */
    public static ActivityController<MainActivity> started;

    /** Starts the app on the given tab and returns that tab's fragment once its grid has loaded. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T startOnTab(int tab) throws InterruptedException {
        // setup() takes the activity through create, start and resume.
        started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = started.get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab);
        // Idling lets the pager build the page for the chosen tab before its fragment is looked
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        // Tabs 0 to 2 map to their fragment classes; any other tab throws
        // ArrayIndexOutOfBoundsException.
        Class<?> type = new Class<?>[]{StatusFragment.class, VideoGridFragment.class, SavedStatusFragment.class}[tab];
        T fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // If several fragments match, the last one wins; if none does, fragment stays null and
            // grid() throws a NullPointerException.
            if (type.isInstance(f)) {
                fragment = (T) f;
            }
        }
        GridView grid = grid(fragment);
        View empty = fragment.getView().findViewById(R.id.llnomedia);
        // Either outcome counts as loaded: an adapter for a non-empty folder, or the visible empty
        // layout for an empty one.
        waitUntil(() -> grid.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
        return fragment;
    }

    /**
     * Comes back to the app from the screen that the tab started: its grid then shows count items,
     * and stays whole when one is long-pressed, and when the app is left with Home and resumed
     * while that item is selected.
     */
    public static void comeBack(Fragment fragment, int count) throws InterruptedException {
        // One pause and resume stands for coming back from the screen the tab opened.
        started.pause().resume();
        GridView grid = grid(fragment);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.llnomedia).getVisibility());
        // Checking the last item stands for its long-press selection.
        grid.setItemChecked(count - 1, true);
        // Idling 100 ms of looper time lets delayed layout work run before the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Every item must have a laid-out row, so a grid that shrank or broke on selection fails
        // here.
        assertEquals(count, grid.getChildCount());
        Adapter before = grid.getAdapter();
        started.pause().resume();
        // The wait is for a new adapter object, which shows the second resume reloaded the list
        // instead of keeping the old one.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter() != before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(count, grid.getChildCount());
        // The reloaded grid starts with nothing selected.
        assertEquals(0, grid.getCheckedItemCount());
    }

    public static GridView grid(Fragment fragment) {
        // This relies on the grid being the first child of the fragment's root view.
        return (GridView) ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The wait is at most 500 rounds of idling plus a 10 ms sleep, about five seconds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle and check run even when the loop stops early, so a timeout fails with the
        // message "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
