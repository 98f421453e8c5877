/*
 * Groups a source file and a destination file in two public mutable fields, reached directly or
 * through getters and setters.
 */
package app.model;

import java.io.File;

/**
 * Holds a pair of files.
 */
public class FilePair {
    public File sourceFile;
    public File destFile;

    public File getSourceFile() { return sourceFile; }

    public void setSourceFile(File sourceFile) { this.sourceFile = sourceFile; }

    public File getDestFile() { return destFile; }

    public void setDestFile(File destFile) { this.destFile = destFile; }
}
