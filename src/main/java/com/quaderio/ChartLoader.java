/*
 * Loads a chart asset into a NoteTrack from either Base64 text in the descriptor's ChartSource
 * path, or a resource or plain file checked against a CRC32 or SHA-256 value. load obtains the
 * bytes and parses them with ChartReader. It then shifts every note and hold trail point back by
 * the chart's start time. readVerified runs the lookup and the check inside a
 * ConnectionErrorManager request, reports failures to its log, and passes bytes on only through
 * the callback. Charts declare no dependencies and free nothing on release.
 */
package com.quaderio;

import android.util.Base64;

import com.quaderio.dance.game.map.Note;
import com.quaderio.resources.ResourceManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class ChartLoader implements AssetLoader<NoteTrack, ChartLoader.ChartSource> {
    /**
     * Load parameters for one chart. Equality and hashing use only crc, so two sources with the
     * same crc but a different path or hash count as equal, for example as hash set keys.
     */
    public static class ChartSource {
        private final String path;
        @Deprecated
        private final long crc;
        private final String hash;

        public ChartSource(String path, long crc, String hash) {
            this.path = path;
            this.crc = crc;
            this.hash = hash;
        }

        @Override
        public boolean equals(Object o) {
            boolean equals = false;
            if (o instanceof ChartSource) {
                if (this.crc == (((ChartSource) o).crc)) {
                    equals = true;
                }
            }
            return equals;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(crc);
        }
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<NoteTrack, ChartSource> d) {
        return new HashSet<>();
    }

    @Override
    public NoteTrack load(AssetLookup cache, ResourceManager.ResourceFailureAction failureAction, AssetDescriptor<NoteTrack, ChartSource> d) {
        final String fileName = d.getFileName();
        final String encoded = d.getParams().path;
        // A non-null path is decoded as Base64 and used directly, which skips the file lookup and
        // every checksum check; a null path sends the load through readVerified.
        final byte[] bytes = encoded != null ? Base64.decode(encoded, Base64.DEFAULT) : readVerified(d, fileName);
        try {
            final NoteTrack t;
            try (InputStream is = new ByteArrayInputStream(bytes)) {
                t = ChartReader.read(is);
                // Times become relative to the chart start: with startTime 500, a note at 1500
                // moves to 1000 and each of its trail points moves back by the same 500. A zero
                // startTime skips the loop.
                if (t.getChart().startTime != 0) {
                    for (Note n : t.getNotes()) {
                        n.time -= t.getChart().startTime;
                        HoldNote.TrailPoint[] events = n.getEvents();
                        if (events != null) {
                            for (HoldNote.TrailPoint e : events) {
                                e.time -= t.getChart().startTime;
                            }
                        }
                    }
                }
            }
            return t;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] readVerified(AssetDescriptor<NoteTrack, ChartSource> d, String fileName) {
        final ConnectionErrorManager errors = App.getManager(ConnectionErrorManager.class);
        return errors.request(true, "CALR", (log, callback) -> {
            AbstractResourceProvider file = App.getResourceManager().loadWithAction(fileName, ResourceManager.ResourceLocationFilter.ANY, ResourceManager.ResourceFailureAction.DEFAULT);
            // When the resource manager finds nothing, the descriptor's file name is tried as a
            // plain file on disk.
            if (file == null) {
                final File f = new File(d.getFileName());
                if (f.isFile()) {
                    file = new FileResourceProvider(FileHandle.open(f));
                }
            }
            // With no source at all, a report is logged and the callback is never completed.
            if (file == null) {
                log.report("CAL NOTFOUND " + fileName);
                return;
            }
            try {
                final byte[] bytes = file.readBytes();
                final long crc = d.getParams().crc;
                // A non-zero crc takes precedence, so the hash is then never checked. On a
                // mismatch the path is invalidated in the resource manager and both values are
                // reported instead of completing.
                if (crc != 0) {
                    try (InputStream is = new ByteArrayInputStream(bytes)) {
                        long actual = Checksums.crc32(is);
                        if (actual != crc) {
                            App.getResourceManager().invalidatePath(fileName);
                            log.report("CAL CRCBAD (" + Checksums.formatCrc(actual) + ") (" + Checksums.formatCrc(crc) + ") " + fileName);
                        } else {
                            callback.complete(bytes);
                        }
                    } catch (IOException e) {
                        log.report("CAL ERR (" + e.getMessage() + ") " + fileName);
                    }
                } else {
                    // With crc zero, the SHA-256 hex digest is compared case-insensitively against
                    // hash; a null hash accepts the bytes unchecked.
                    final String hash = d.getParams().hash;
                    if (hash == null) {
                        callback.complete(bytes);
                        return;
                    }
                    try (InputStream is = new ByteArrayInputStream(bytes)) {
                        String actual = Checksums.sha256Hex(is);
                        if (hash.equalsIgnoreCase(actual)) {
                            callback.complete(bytes);
                        } else {
                            App.getResourceManager().invalidatePath(fileName);
                            log.report("CAL SHABAD (" + actual + ") (" + hash + ") " + fileName);
                        }
                    } catch (IOException e) {
                        log.report("CAL ERR (" + e.getMessage() + ") " + fileName);
                    }
                }
            } catch (IOException e) {
                // A failure reading the file itself escapes as an unchecked exception, while read
                // errors during checksumming are only reported.
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Charts hold nothing to free; releasing does nothing.
     */
    @Override
    public void release(AssetDescriptor<NoteTrack, ChartSource> d, NoteTrack track) {

    }
}
