package com.quaderio;

import java.io.File;

/** A file or directory in the app's storage. */
public class StorageFile {
    private final File file;

    private StorageFile(File file) {
        this.file = file;
    }

    /** The file at the absolute path. */
    public static StorageFile get(String path) {
        return new StorageFile(new File(path));
    }

    /** Creates the directory with its missing parents; true if it was created. */
    public boolean mkdirs() {
        return file.mkdirs();
    }
}
