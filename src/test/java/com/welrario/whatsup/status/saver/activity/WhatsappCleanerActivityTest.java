/*
 * Robolectric tests for WhatsappCleanerActivity and for the selection rules of its
 * StatusRecyclerAdapter. Files are placed in the WhatsApp media folders under external storage
 * before the activity is built, and row() finds the bound holder for a file name once the main
 * looper has run. Long presses and taps on row thumbnails drive the adapter's selectedItems and
 * selectionMode, and the delete menu item's visibility must follow selectionMode. The last test
 * builds a compact adapter by hand to check the name label and a long press on the whole row.
 */
package com.welrario.whatsup.status.saver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrario.whatsup.status.saver.AppTestBase;
import com.welrario.whatsup.status.saver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import app.model.StatusEntry;
import app.status.ui.StatusRecyclerAdapter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The cleaner and the selection rules of its StatusRecyclerAdapter.
 */
public class WhatsappCleanerActivityTest extends AppTestBase {

    /**
     * folder is a subfolder name such as "WhatsApp Images", placed under the media path these
     * tests fill before the cleaner is built.
     */
    static File media(String folder) {
        return new File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/" + folder);
    }

    static StatusRecyclerAdapter.StatusViewHolder row(WhatsappCleanerActivity activity, String name) {
        // Idling 100 ms lets pending layout and binding run first; otherwise
        // findViewHolderForAdapterPosition can return null for rows not yet laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The position is the index of the first matching entry in activity.entries, which assumes
        // the adapter shows that list in the same order; an unknown name gives null.
        for (int i = 0; i < activity.entries.size(); i++) {
            if (activity.entries.get(i).name.equals(name)) {
                return (StatusRecyclerAdapter.StatusViewHolder) list.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    /**
     * Four files in two folders give four rows, and only the video row shows its icon.
     * Long-pressing two rows selects both; delete must remove exactly those two files, leave two
     * rows and hide the item again.
     */
    @Test
    public void listsReceivedMediaAndDeletesTheLongPressedFiles() throws Exception {
        File one = putFile(media("WhatsApp Images"), "one.jpg", 1000);
        File two = putFile(media("WhatsApp Images"), "two.jpg", 1000);
        File three = putFile(media("WhatsApp Images"), "three.jpg", 1000);
        File video = putFile(media("WhatsApp Video"), "clip.mp4", 1000);
        WhatsappCleanerActivity activity = Robolectric.buildActivity(WhatsappCleanerActivity.class).setup().get();

        assertEquals(4, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, row(activity, "clip.mp4").videoIcon.getVisibility());
        assertEquals(View.GONE, row(activity, "one.jpg").videoIcon.getVisibility());

        row(activity, "one.jpg").thumbnail.performLongClick();
        row(activity, "clip.mp4").thumbnail.performLongClick();
        assertEquals(2, activity.adapter.selectedItems.size());
        assertTrue(activity.menu.findItem(R.id.menu_delete).isVisible());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
        assertFalse(one.exists());
        assertFalse(video.exists());
        assertTrue(two.exists());
        assertTrue(three.exists());
        assertEquals(2, activity.adapter.getItemCount());
        assertFalse(activity.menu.findItem(R.id.menu_delete).isVisible());
    }

    /**
     * Each step's state carries into the next, so the order matters: off, on by long press, off by
     * emptying, on by a real held touch, then select all from an empty selection.
     */
    @Test
    public void selectionRules() throws Exception {
        putFile(media("WhatsApp Images"), "one.jpg", 1000);
        putFile(media("WhatsApp Images"), "two.jpg", 1000);
        WhatsappCleanerActivity activity = Robolectric.buildActivity(WhatsappCleanerActivity.class).setup().get();
        StatusRecyclerAdapter adapter = activity.adapter;

        // a tap outside selection mode does nothing
        row(activity, "one.jpg").thumbnail.performClick();
        assertTrue(adapter.selectedItems.isEmpty());
        assertFalse(adapter.selectionMode);

        // the first long press turns selection on and tells the host; a tap then adds
        row(activity, "one.jpg").thumbnail.performLongClick();
        assertTrue(adapter.selectionMode);
        assertTrue(activity.menu.findItem(R.id.menu_delete).isVisible());
        row(activity, "two.jpg").thumbnail.performClick();
        assertEquals(2, adapter.selectedItems.size());

        // removing the last selected turns it off and tells the host
        row(activity, "one.jpg").thumbnail.performClick();
        row(activity, "two.jpg").thumbnail.performClick();
        assertFalse(adapter.selectionMode);
        assertFalse(activity.menu.findItem(R.id.menu_delete).isVisible());

        // a finger held on a row and lifted selects it, and no tap follows to undo that
        View thumbnail = row(activity, "two.jpg").thumbnail;
        // A real down and up pair, with a second of idling between them, lets the view's own
        // long-press timer fire. The 100 ms idle after the up lets any tap posted on release run,
        // so the check sees the final state.
        long down = SystemClock.uptimeMillis();
        thumbnail.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        thumbnail.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, adapter.selectedItems.size());
        assertTrue(adapter.selectionMode);
        // Removing the only selected row empties the selection again, so select all below must
        // also turn selection mode back on.
        row(activity, "two.jpg").thumbnail.performClick();

        // select all
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select_all));
        assertEquals(2, adapter.selectedItems.size());
        assertTrue(adapter.selectionMode);
    }

    /**
     * A row bound by hand must show only the last segment of savedName ("/some/folder/clip.mp4"
     * gives "clip.mp4") and no thumbnail drawable.
     */
    @Test
    public void compactRowShowsTheFileName() {
        WhatsappCleanerActivity activity = Robolectric.buildActivity(WhatsappCleanerActivity.class).setup().get();
        StatusEntry entry = new StatusEntry(StatusRecyclerAdapter.statusViewType);
        entry.savedName = "/some/folder/clip.mp4";
        ArrayList<StatusEntry> entries = new ArrayList<>();
        entries.add(entry);
        StatusRecyclerAdapter compact = new StatusRecyclerAdapter(activity, entries, 1, "compact", R.layout.cleaner_row, true);
        // The FrameLayout is only a parent for inflation, and the view type argument 0 is passed
        // as it stands.
        RecyclerView.ViewHolder holder = compact.onCreateViewHolder(new FrameLayout(activity), 0);
        compact.onBindViewHolder(holder, 0);

        assertEquals("clip.mp4", ((StatusRecyclerAdapter.StatusViewHolder) holder).nameText.getText().toString());
        assertEquals(null, ((StatusRecyclerAdapter.StatusViewHolder) holder).thumbnail.getDrawable());
        // a long press on the row selects it and is consumed, so no tap follows to undo it
        new FrameLayout(activity).addView(holder.itemView);
        // true shows the press was consumed, so the view posts no click that would deselect the
        // row again.
        assertTrue(((StatusRecyclerAdapter.StatusViewHolder) holder).holderLayout.performLongClick());
        assertEquals(1, compact.selectedItems.size());
    }
}
