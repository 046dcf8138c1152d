/*
 * Event carrying the full list of parsed library playlists, possibly empty; the list is checked
 * with Preconditions.checkNotNull.
 */
package com.quaderio;

import com.quaderio.song.library.models.SongLibraryPlaylist;

import java.util.List;

public class PlaylistsUpdatedEvent extends Event {
	public final List<SongLibraryPlaylist> playlists;

	public PlaylistsUpdatedEvent(List<SongLibraryPlaylist> playlists) {
		this.playlists = Preconditions.checkNotNull(playlists);
	}
}
