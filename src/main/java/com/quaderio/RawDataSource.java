package com.quaderio;

import java.io.IOException;

/**
 * A source of raw bytes. An implementation gives at least one of the two reads; each falls back
 * on the other.
 */
public interface RawDataSource {
    /** All the bytes of the source. */
    default byte[] readBytes() throws IOException {
        return readAllBytes();
    }

    default byte[] readAllBytes() throws IOException {
        return readBytes();
    }
}
