package com.quaderio;

import com.badlogic.gdx.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloaded bundle files, kept by name in a directory of local storage.
 */
public class BundleCache {
    private final File directory;
    private final Files files;

    public BundleCache(File directory, Files files) {
        this.directory = Preconditions.checkNotNull(directory);
        this.files = Preconditions.checkNotNull(files);
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * The cached file of the given name, or null when it is not in the cache.
     */
    public FileHandle getFile(String name) {
        final FileHandle handle = files.absolute(new File(directory, name).getPath());
        return handle.exists() ? handle : null;
    }

    /**
     * True when the file is in the cache and its MD5 equals the expected one.
     */
    public boolean isCached(String name, byte[] expectedMd5) {
        final FileHandle handle = getFile(name);
        if (handle == null) {
            return false;
        }
        try (InputStream stream = handle.read()) {
            return Checksums.matchesMd5(expectedMd5, stream);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the stream's bytes to the cache under the given name, replacing any earlier file.
     */
    public FileHandle put(String name, InputStream data) throws IOException {
        final File target = new File(directory, name);
        final File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        final File partial = new File(target.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(partial)) {
            final byte[] buffer = new byte[32 * 1024];
            int read;
            while ((read = data.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("Cannot replace " + target);
        }
        if (!partial.renameTo(target)) {
            throw new IOException("Cannot move " + partial + " to " + target);
        }
        return files.absolute(target.getPath());
    }

    /**
     * Removes the named file from the cache.
     */
    public boolean remove(String name) {
        return new File(directory, name).delete();
    }
}
