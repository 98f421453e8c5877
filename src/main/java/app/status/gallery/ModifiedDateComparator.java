package app.status.gallery;

import android.os.Build;

import app.model.SavedItem;

import java.util.Comparator;

/**
 * Raw comparator: both arguments must be SavedItem, or the casts throw.
 */
public class ModifiedDateComparator implements Comparator {
    public ModifiedDateComparator(VideoGridFragment fragment) {
    }

    // Newest first
    public int compare(Object obj, Object obj2) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Arguments are swapped: timestamps 200 and 100 give -1, so 200 comes first.
        return Long.valueOf(((SavedItem) obj2).timestamp).compareTo(Long.valueOf(((SavedItem) obj).timestamp));
    }
}
