/*
 * Wraps a private copy of a byte array so it can act as a hash key that is compared by content.
 * The hash is computed on first use and then cached.
 */
package com.quaderio;

import java.util.Arrays;

public class ByteArrayKey {
    private final byte[] bytes;
    private int hash;

    public ByteArrayKey(byte[] data) {
        // The data is copied, so later writes to the caller's array cannot change this key's
        // equality or cached hash.
        bytes = new byte[data.length];
        System.arraycopy(data, 0, bytes, 0, data.length);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // Equality compares the byte contents of two keys.
        if (!(other instanceof ByteArrayKey)) {
            return false;
        }
        return Arrays.equals(bytes, ((ByteArrayKey) other).bytes);
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public synchronized int hashCode() {
        // Zero means the hash is not computed yet. For {1, 2} the hash is 31*1 + 2 = 33. An empty
        // array, or any array whose sum works out to 0, is recomputed on every call, with the same
        // result.
        if (hash == 0) {
            for (int i = 0, size = bytes.length; i < size; i++) {
                hash = 31*hash + bytes[i];
            }
        }
        return hash;
    }

    @Override
    public String toString() {
        return Arrays.toString(bytes);
    }
}
