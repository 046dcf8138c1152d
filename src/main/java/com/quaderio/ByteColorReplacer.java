package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.items.ColorReplacements;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Replaces color strings inside a byte buffer. Only one replacement runs at a time.
 */
public class ByteColorReplacer {
    private static final Array<ColorReplacements.ColorReplacement> colorReplacements = new Array<>(128);
    private static final Array<String> replaceBuffer = new Array<>(128);
    private static final Array<String> searchBuffer = new Array<>(128);

    public static void replaceColors(final ByteBuffer buffer, final int remaining, final ColorReplacements replacements) {
        // The shared static buffers make this lock required; the finally block empties them so the
        // next call starts clean even after an exception.
        synchronized (colorReplacements) {
            try {
                final Array<ColorReplacements.ColorReplacement> provided = replacements.addAllTo(colorReplacements);
                if (provided.size > 0) {
                    for (ColorReplacements.ColorReplacement current : provided) {
                        searchBuffer.a(current.search);
                        replaceBuffer.a(current.replace);
                    }
                    replaceBytes(buffer, remaining, searchBuffer, replaceBuffer);
                }
            } finally {
                colorReplacements.a();
                searchBuffer.a();
                replaceBuffer.a();
            }
        }
    }

    /**
     * Replaces a list of equal sized strings inside a byte stream.
     *
     * @param buf             The buffer to replace strings in
     * @param remaining       the max number of bytes remaining to be read in the buffer
     * @param searchStrings   a list of strings to search for
     * @param replacementsRaw a list of strings to replace the searchStrings
     */
    @Deprecated
    public static void replaceStrings(final ByteBuffer buf, final int remaining, final String[] searchStrings, final String[] replacementsRaw) {
        replaceBytes(buf, remaining, new Array<>(false, searchStrings), new Array<>(true, replacementsRaw));
    }

    /**
     * Replaces a list of equal sized strings inside a byte stream. Each match is the six bytes following
     * an 'f' with a '#' six bytes after it.
     *
     * @param buf             The buffer to replace strings in
     * @param remaining       the max number of bytes remaining to be read in the buffer
     * @param searchStrings   a list of strings to search for
     * @param replacementsRaw a list of strings to replace the searchStrings
     */
    public static void replaceBytes(final ByteBuffer buf, final int remaining, final Array<String> searchStrings, final Array<String> replacementsRaw) {
        int i = buf.position();
        final int end = i + remaining;
        while (true) {
            // buf.get() advances the position by one, while i still names the byte just read; the
            // match needs 'f' at i and '#' at i+6.
            if (buf.get() == 'f' && i + 12 < buf.limit() && buf.get(i + 6) == '#') {
                for (int j = 0; j < searchStrings.size; ++j) {
                    final String search = searchStrings.b(j);
                    boolean ok = true;
                    // Compares the six bytes at i+7..i+12 to the search text, so each search
                    // string must have at least six chars and is read as single bytes.
                    for (int k = 0, m = i + 7, n = i + 13; m < n; ++m, ++k) {
                        if (buf.get(m) != (byte) search.charAt(k)) {
                            ok = false;
                            break;
                        }
                    }
                    if (ok) {
                        // Replacement strings are paired by index with search strings and must
                        // also hold six chars.
                        final String replace = replacementsRaw.b(j);
                        for (int k = 0, m = i + 7, n = i + 13; m < n; ++k, ++m) {
                            buf.put(m, (byte) replace.charAt(k));
                        }
                        break;
                    }
                }
                // Skips past the inspected region after any 'f'/'#' hit, matched or not; with the
                // ++i below the scan resumes at i+13.
                i += 12;
            }
            // Stops once remaining bytes from the start position have been scanned; the position
            // is left at the last byte read.
            if (++i >= end) {
                return;
            }
            ((Buffer) buf).position(i);
        }
    }
}
