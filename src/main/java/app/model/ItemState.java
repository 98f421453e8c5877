package app.model;

/**
 * Item names with two flags and a timestamp.
 */
public class ItemState {
    public String waName;
    public String savedName;
    public boolean favorite;
    public boolean selected;
    public long timestamp;

    /**
     * Reports only the selected flag; favorite is read through its field.
     */
    public boolean isSelected() { return selected; }
}
