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

    public String getSavedName() { return savedName; }

    public void setSavedName(String savedName) { this.savedName = savedName; }

    /**
     * The status file's path, held in waName.
     */
    public String getWhatsAppImage() { return waName; }

    public void setWhatsAppImage(String path) { this.waName = path; }

}
