/*
 * Compares MediaItem objects by lastModified with the arguments swapped, so a sort puts the larger
 * timestamp first; the constructor's fragment argument is not stored.
 */
package app.status.gallery;

import app.model.MediaItem;

import java.util.Comparator;

// Orders status items from newest to oldest.
public class ModifiedTimeComparator implements Comparator {
    public ModifiedTimeComparator(StatusFragment statusFragment) {
    }

    public int compare(Object obj, Object obj2) {
        MediaItem mediaItem = (MediaItem) obj;
        MediaItem mediaItem2 = (MediaItem) obj2;
        return Long.compare(mediaItem2.lastModified, mediaItem.lastModified);
    }
}
