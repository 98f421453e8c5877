/*
 * Starts MainActivity directly rather than through startOnTab and checks the tab bar, the counts
 * of the first two grids and the settings menu item.
 */
package com.welrario.whatsup.status.saver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welrario.whatsup.status.saver.activity.Setting_Screen_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsThreeTabsAndListsTheStatuses() throws Exception {
        putStatus("a.jpg", 1000);
        putStatus("b.png", 2000);
        putStatus("c.mp4", 3000);
        // The grids are looked up without changing the page, so after setup the pager must already
        // have built both the image and the video pages.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Images", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        assertEquals("Saved", tabs.getTabAt(2).getText().toString());

        GridView images = activity.findViewById(R.id.gvimagelist);
        GridView videos = activity.findViewById(R.id.gvvideolist);
        waitUntil(() -> images.getAdapter() != null && videos.getAdapter() != null);
        // The jpg and png files make 2 images, and the mp4 file is the one video.
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(1, videos.getAdapter().getCount());
    }

    @Test
    public void settingsItemOpensTheSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing is waited on: the started intent is recorded as soon as the item is handled.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Setting_Screen_Activity.class.getName(), started.getComponent().getClassName());
    }
}
