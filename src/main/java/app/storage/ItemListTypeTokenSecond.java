package app.storage;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import app.model.SavedItem;

/**
 * Type token for a list of saved items.
 */
public class ItemListTypeTokenSecond extends TypeToken<List<SavedItem>> {
}
