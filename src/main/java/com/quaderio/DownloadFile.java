/*
 * Immutable record of one downloadable file, built from a parsed map by fromMap. Equality covers
 * all four fields, so value-equal instances can serve as map keys and event payloads.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

/**
 * The downloadable song file information.
 *
 * The format is like this.
 *
 * <pre>
 * {
 *   "id": "...",
 *   "length": 1234,   // byte size
 *   "checksum": "...",
 *   "url": "...",
 * },
 * </pre>
 *
 *
 */
public class DownloadFile {
    public final String id;
    public final String url;
    public final String checksum;
    public final long length;

    public static DownloadFile fromMap(final GdxMap<String, Object> data) {
        final String id = data.i("id");
        final String url = data.i("url");
        final String checksum = data.i("checksum");
        final long length = data.f("length");

        return new DownloadFile(id, url, checksum, length);
    }

    public DownloadFile(final String id, final String url, final String checksum, final long length) {
        this.id = Preconditions.checkNotNull(id);
        this.url = Preconditions.checkNotNull(url);
        this.checksum = Preconditions.checkNotNull(checksum);
        this.length = length;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof DownloadFile) {
            // Equal only when checksum, id, url and length all match; any other type, and null, is
            // unequal.
            return checksum.equals(((DownloadFile)o).checksum)
                    && id.equals(((DownloadFile)o).id)
                    && url.equals(((DownloadFile)o).url)
                    && length == (((DownloadFile)o).length);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals with the usual 31 multiplier, folding the long's
        // high half into the low; e.g. length 2^32 + 5 folds to 4.
        int result = checksum.hashCode();
        result = 31 * result + id.hashCode();
        result = 31 * result + url.hashCode();
        result = 31 * result + (int) (length ^ (length >>> 32));
        return result;
    }
}
