/*
 * Holds one song-library playlist and pairs each entry with a track by position: the entry at
 * index i in entries belongs to the song at index i in songs. getEntries exposes the entry list as
 * a cached Array, built lazily and rebuilt when its size no longer matches the list. The cache is
 * transient, so after deserialization it starts null and is recreated on the next getEntries call.
 * equals compares every field except that cache.
 */
package com.quaderio.song.library.models;

import com.badlogic.gdx.utils.Array;
import com.quaderio.BasePlaylist;
import com.quaderio.dance.app.song.library.SongLibraryTrack;
import com.quaderio.world.playlists.PlaylistEntry;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SongLibraryPlaylist extends BasePlaylist implements Serializable {
    private String id;
    private String name;
    private String bannerUrl;
    private Integer owned;
    private Integer unplayed;
    /**
     * Derived copy of entries in Array form; it is not serialized and is only filled inside
     * getEntries.
     */
    private transient Array<PlaylistEntry> playlistEntries;
    /**
     * Parallel to songs: the same index in both lists refers to the same track.
     */
    private List<PlaylistEntry> entries;
    private List<SongLibraryTrack> songs;

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public Integer getOwned() {
        return owned;
    }

    public Integer getUnplayed() {
        return this.unplayed;
    }

    @Override
    public String onDone() {
        return bannerUrl;
    }

    /**
     * Returns the cached entry array, refilling it from the entry list whenever the sizes differ.
     */
    @Override
    public Array<PlaylistEntry> getEntries() {
        if (playlistEntries == null) {
            playlistEntries = new Array<>();
        }
        // Only sizes are compared. For example, 3 cached against 5 listed triggers a refill, but
        // equal sizes return the cache unchanged. A null entries list leaves the array as it is,
        // empty on first use.
        if (entries != null && playlistEntries.size != entries.size()) {
            playlistEntries.a();
            playlistEntries.a(entries);
        }
        return playlistEntries;
    }

    public List<SongLibraryTrack> getSongs() {
        return songs;
    }


    /**
     * If this entry was matched with a SongLibraryTrack stored in this playlist's songs,
     * return the corresponding SongLibraryTrack object.
     */
    public SongLibraryTrack getTrackForEntry(PlaylistEntry entry) {
        // entries must be non-null here. indexOf uses PlaylistEntry.equals and takes the first
        // match. For example, index 2 with three songs returns songs.get(2), while index 2 with
        // two songs, or a missing entry, returns null.
        int i = entries.indexOf(entry);
        return i >= 0 && songs != null && i < songs.size() ? songs.get(i) : null;
    }


    /**
     * The transient playlistEntries cache is left out, so two playlists with the same data are
     * equal whatever state their caches are in.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SongLibraryPlaylist playlist = (SongLibraryPlaylist) o;
        if (id != null ? !id.equals(playlist.id) : playlist.id != null)
            return false;
        if (name != null ? !name.equals(playlist.name) : playlist.name != null)
            return false;
        if (bannerUrl != null ? !bannerUrl.equals(playlist.bannerUrl) : playlist.bannerUrl != null)
            return false;
        if (!Objects.equals(owned, playlist.owned))
            return false;
        if (!Objects.equals(unplayed, playlist.unplayed))
            return false;
        if (songs != null ? !songs.equals(playlist.songs) : playlist.songs != null)
            return false;
        return entries != null ? entries.equals(playlist.entries) : playlist.entries == null;
    }
}
