package app.status.gallery;

import android.os.Build;

import app.model.ItemState;

import java.util.Comparator;

/**
 * Orders newest first by swapping operands, e.g. timestamps 200 and 100 sort as 200, then 100.
 * Both branches give the same result.
 */
public class ModifiedDateComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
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
}
