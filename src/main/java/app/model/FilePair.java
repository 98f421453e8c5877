package app.model;

import java.io.File;

/**
 * Holds a pair of files.
 */
public class FilePair {
    /**
     * Both fields are public and stay null until a caller assigns them.
     */
    public File sourceFile;
    public File destFile;
}
