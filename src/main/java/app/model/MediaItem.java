package app.model;

/**
 * Media record with two names and a timestamp.
 */
public class MediaItem {
    public String waName;
    public String savedName;
    public long lastModified;
    /**
     * Does nothing; the checked state is not kept by this class.
     */
    public void setChecked(boolean checked) { }

}
