/*
 * Checks that ModifiedDateComparator orders both ItemState and SavedItem lists by descending
 * timestamp, using its no-argument and one-argument constructors.
 */
package app.status.gallery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.ItemState;
import app.model.SavedItem;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ModifiedDateComparatorTest {

    @Test
    @SuppressWarnings("unchecked")
    public void sortsBothItemKindsNewestFirst() {
        ArrayList<ItemState> states = new ArrayList<>();
        ArrayList<SavedItem> saved = new ArrayList<>();
        // The same times, 100, 300 and 200, go into both lists, so each should sort to 300, 200,
        // 100; the first and last positions are asserted.
        for (long time : new long[]{100, 300, 200}) {
            ItemState state = new ItemState();
            state.timestamp = time;
            states.add(state);
            SavedItem item = new SavedItem();
            item.timestamp = time;
            saved.add(item);
        }
        Collections.sort(states, new ModifiedDateComparator());
        // The one-argument form is given null here, and sorting must still succeed.
        Collections.sort(saved, new ModifiedDateComparator(null));

        assertEquals(300, states.get(0).timestamp);
        assertEquals(100, states.get(2).timestamp);
        assertEquals(300, saved.get(0).timestamp);
        assertEquals(100, saved.get(2).timestamp);
    }
}
