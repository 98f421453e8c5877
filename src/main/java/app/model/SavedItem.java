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

    public String getSavedName() { return savedName; }

    public void setSavedName(String savedName) { this.savedName = savedName; }

    /**
     * The status file's path, held in waName.
     */
    public String getWhatsAppImage() { return waName; }

    public void setWhatsAppImage(String path) { this.waName = path; }
}
