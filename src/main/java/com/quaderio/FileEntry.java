package com.quaderio;

/**
 * A bundle of the file set: its name and its hash.
 */
public class FileEntry {
    private final String name;
    private final byte[] data;

    public FileEntry(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }
}
