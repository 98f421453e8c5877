package app.storage;

import java.util.List;
import app.model.MediaItem;

/**
 * Type token for a list of media items.
 */
public class ItemListTypeTokenSecond extends e.e.d.d0.a<List<MediaItem>> {
}
