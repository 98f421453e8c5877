package app.status.gallery;

import android.os.Build;

import app.model.ItemState;
import app.model.SavedItem;

import java.util.Comparator;

/**
 * Raw comparator: both arguments must be SavedItem, or both ItemState, or the casts throw.
 * Orders newest first by swapping operands, e.g. timestamps 200 and 100 sort as 200, then 100.
 * Both branches give the same result.
 */
public class ModifiedDateComparator implements Comparator {
    public ModifiedDateComparator() {
    }

    public ModifiedDateComparator(VideoGridFragment fragment) {
    }

    // Newest first
    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof ItemState) {
            final ItemState lhs = (ItemState) o1;
            final ItemState rhs = (ItemState) o2;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final long lRank = rhs.timestamp;
                final long rRank = lhs.timestamp;
                return Long.compare(lRank, rRank);
            } else {
                final long lRank = rhs.timestamp;
                final long rRank = lhs.timestamp;
                return Long.valueOf(lRank).compareTo(rRank);
            }
        }
        // Arguments are swapped: timestamps 200 and 100 give -1, so 200 comes first.
        return Long.valueOf(((SavedItem) o2).timestamp).compareTo(Long.valueOf(((SavedItem) o1).timestamp));
    }
}
