/*
 * Immutable song metadata parsed from one server file entry by fromMap. Since the constructor is
 * private, fromMap is the only way to build one. The id and length come from the entry's top
 * level, and the descriptive fields come from its nested data map, with the affinity string
 * resolved through Affinity.fromId.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.app.Affinity;

/**
 * The song data model.
 *
 * The format is like this.
 *
 * <pre>
 * {
 *   "id": "...",
 *  "data": {  // metadata of the audio
 *    "affinity": "...",
 *    "title": "...",
 *    "artist": "...",
 *    "album_url": "",
 *    "locked": false,
 *    "index": 23
 *  },
 * </pre>
 *
 *
 */
public class SongDownloadInfo {
    public final String id;
    public final Affinity affinity;
    public final String title;
    public final String artist;
    public final String albumUrl;
    public final boolean locked;
    public final int index;
    public final long length;

    public static SongDownloadInfo fromMap(final GdxMap<String, Object> data) {
        final String id = data.i("id");
        final Affinity affinity = Affinity.fromId(data.g("data").i("affinity"));
        final String title = data.g("data").i("title");
        final String artist = data.g("data").i("artist");
        final String albumUrl = data.g("data").i("album_url");
        final boolean locked = data.g("data").c("locked");
        final int index = data.g("data").e("index");
        // length is read at the top level beside id, not from data; it is the same field that
        // DownloadFile.fromMap reads as the byte size.
        final long length = data.f("length");

        return new SongDownloadInfo(id, affinity, title, artist, albumUrl, locked, index, length);
    }

    private SongDownloadInfo(final String id, final Affinity affinity, final String title, final String artist, final String albumUrl, final boolean locked, final int index, final long length) {
        this.id = Preconditions.checkNotNull(id);
        this.affinity = Preconditions.checkNotNull(affinity);
        this.title = Preconditions.checkNotNull(title);
        this.artist = Preconditions.checkNotNull(artist);
        this.albumUrl = Preconditions.checkNotNull(albumUrl);
        this.locked = locked;
        this.index = index;
        this.length = length;
    }
}
