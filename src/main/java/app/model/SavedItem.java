package app.model;

/**
 * Names and timestamp of a saved entry.
 */
public class SavedItem {
    public String waName;
    public String savedName;
    /**
     * No constructor sets these, so both names start null and timestamp zero.
     */
    public long timestamp;
}
