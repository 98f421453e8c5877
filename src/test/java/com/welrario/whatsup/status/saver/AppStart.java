/*
 * Waits on each tab with the same readiness test that startOnTab uses, so the printed counts and
 * the picture come from loaded grids, not from a screen still being built.
 */
package com.welrario.whatsup.status.saver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The app's start with Robolectric as its host (README): copies the files of the folder named by
 * -Dstatuses into the statuses folder, starts MainActivity, prints what each tab shows and saves
 * the screen as target/app-start.png. Not part of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        String folder = System.getProperty("statuses", "");
        // With no -Dstatuses, or when listFiles returns null for a folder it can't list, nothing
        // is copied and the tabs show their empty layouts.
        File[] files = folder.isEmpty() ? null : new File(folder).listFiles();
        statusDir().mkdirs();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile()) {
                // Only plain files are copied, flat, under their own names; subfolders are
                // skipped.
                Files.copy(files[i].toPath(), new File(statusDir(), files[i].getName()).toPath());
            }
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The grid ids are in tab order, so index i both selects the page and names its grid.
        int[] grids = {R.id.gvimagelist, R.id.gvvideolist, R.id.gvsavedlist};
        for (int i = 0; i < grids.length; i++) {
            pager.setCurrentItem(i);
            int id = grids[i];
            waitUntil(() -> {
                // The grid is looked up on every round because its page may not have been built
                // yet; the empty layout is found through the grid's parent.
                GridView grid = activity.findViewById(id);
                return grid != null && (grid.getAdapter() != null
                        || ((View) grid.getParent()).findViewById(R.id.llnomedia).getVisibility() == View.VISIBLE);
            });
            GridView grid = activity.findViewById(id);
            int count = grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
            System.out.println("tab " + tabs.getTabAt(i).getText() + ": " + count + " items");
        }
        pager.setCurrentItem(0);
        // A condition that is already true makes waitUntil idle the main looper just once, letting
        // the return to the first page settle before drawing.
        waitUntil(() -> true);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the Config qualifiers fix.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as " + png.getPath());
    }
}
