package app.storage;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import app.model.MediaItem;

/**
 * Type token for a list of media items.
 */
public class ItemListTypeTokenThird extends TypeToken<List<MediaItem>> {
}
