package com.quaderio;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file set that FileManager asks, looked up in the BundleIndex. A path's bundle is named by
 * the hex of the bundle hash the index holds for the path, and that hash is the bundle's entry
 * data; the index's file entry is the path's own hash.
 */
public class FileSetLookup {
    private final BundleIndex index;
    private final Map<String, FileEntry> entries = new ConcurrentHashMap<>();

    public FileSetLookup(BundleIndex index) {
        this.index = index;
    }

    /**
     * Null when the index does not hold the path, or is not initialized yet (offline, or before
     * the downloader's check), so that the file is read from the app's own files.
     */
    public BundleInfo getBundle(String path) {
        if (!index.isInitialized()) {
            return null;
        }
        final ByteArrayKey bundleHash = index.getFileHash(path);
        if (bundleHash == null) {
            return null;
        }
        final byte[] fileHash;
        try {
            fileHash = index.getFileEntry(path).getBytes();
        } catch (IOException e) {
            return null;
        }
        final FileEntry bundle = new FileEntry(Checksums.toHex(bundleHash.getBytes()), bundleHash.getBytes());
        entries.put(bundle.getName(), bundle);
        return new BundleInfo(Collections.singletonList(bundle), fileHash);
    }

    /**
     * The entry of a bundle named by an earlier getBundle, or null.
     */
    public FileEntry getEntry(String bundleName) {
        return entries.get(bundleName);
    }
}
