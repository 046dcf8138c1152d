/*
 * Holds a flat, serializable copy of a Song's display and lookup strings, filled by fromSong from
 * the Song's getters, with the affinity reduced to its id.
 */
package com.quaderio.world.common;

import com.quaderio.dance.app.config.Song;

import java.io.Serializable;

/**
 * Represents partial information for a dance song.
 *
 */
public class SongInfo implements Serializable {
    public String affinity, url, title, artist, trackId, backgroundUrl;

    public static SongInfo fromSong(Song song) {
        final SongInfo info = new SongInfo();
        // The song and its affinity must not be null, or dereferencing them here throws.
        info.affinity = song.getAffinity().id;
        info.url = song.getUrl();
        info.title = song.getName();
        info.artist = song.getArtist();
        info.trackId = song.getTrackId();
        info.backgroundUrl = song.getBackgroundUrl();
        return info;
    }

    public String getTrackId() {
        return trackId;
    }

    @Override
    public String toString() {
        // For example, artist "A", title "B" and trackId "7" give "A - B (7)"; a null field prints
        // as "null".
        return String.format("%s - %s (%s)", artist, title, trackId);
    }
}
