package com.quaderio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * An implementation of {@link FileStore} that is backed by the actual application filesystem
 */
public class AppFileSystem implements FileStore {
    /**
     * Root directory that every name passed to resolve and resolveTemp is taken relative to.
     */
    private final File root;

    public AppFileSystem(File root) {
        this.root = root;
    }

    // Returns the directory under the root, creating it if it does not exist; null if it cannot be created
    @Override
    public File resolve(String name) {
        File resolved = new File(root, name);
        // A null return means the directory was missing and mkdirs failed, so callers must check
        // for null.
        return resolved.exists() || resolved.mkdirs() ? resolved : null;
    }

    // Returns the file under the root without creating anything
    @Override
    public File resolveTemp(String name) {
        return new File(root, name);
    }

    // Grabs all files under the parent, and then returns those files
    @Override
    public Set<File> listFiles(File parent) {
        // Returns an empty set, never null, when the parent is missing or cannot be listed.
        Set<File> result = new HashSet<File>();
        if (parent.exists()) {
            File[] children = parent.listFiles();
            // listFiles returns null when the parent is not a readable directory
            if (children != null) {
                for (File child : children) {
                    result.add(child);
                }
            }
        }
        return Collections.unmodifiableSet(result);
    }

    // If the file doesn't exist, try to create it
    @Override
    public File createDirectories(File file) throws IOException {
        // Despite the name, this creates an empty file and not directories. It returns null when
        // the file cannot be created.
        return file.exists() || file.createNewFile() ? file : null;
    }

    // If the file exists, try to delete it
    @Override
    public boolean exists(File file) {
        // Despite the name, this deletes an existing file and returns whether the delete
        // succeeded. It returns false when the file is absent.
        return file.exists() ? file.delete() : false;
    }

    // Opens a stream reading from the file
    @Override
    public InputStream openInput(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    // Opens a stream writing to the file
    @Override
    public OutputStream openOutput(File file, boolean append) throws FileNotFoundException {
        // With append false an existing file is truncated. It throws if the path is a directory or
        // cannot be opened.
        return new FileOutputStream(file, append);
    }
}
