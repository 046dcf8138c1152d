package com.quaderio;

/**
 * What the file set holds for one path: the bundles that carry it and the file's expected hash.
 */
public class BundleInfo {
    private final Iterable<FileEntry> files;
    private final Descriptor descriptor;

    public BundleInfo(Iterable<FileEntry> files, byte[] hash) {
        this.files = files;
        this.descriptor = new Descriptor(hash);
    }

    public Iterable<FileEntry> getFiles() {
        return files;
    }

    /**
     * The index names no separate bundles to download, so this is null and the first of
     * getFiles is downloaded.
     */
    public Iterable<String> getCodenames() {
        return null;
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }

    public static class Descriptor {
        private final byte[] hash;

        public Descriptor(byte[] hash) {
            this.hash = hash;
        }

        /**
         * The MD5 of the file's content.
         */
        public byte[] getHash() {
            return hash;
        }
    }
}
