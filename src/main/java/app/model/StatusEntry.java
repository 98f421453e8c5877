package app.model;

import java.io.Serializable;

/**
 * Serializable entry holding a position and two names.
 */
public class StatusEntry implements Serializable {
    public String name;
    public int position;
    public String savedName;

    public String getSavedName() {
        return this.savedName;
    }

    /**
     * The only constructor; name and savedName stay null until assigned directly.
     */
    public StatusEntry(int position) {
        this.position = position;
    }
}
