/*
 * Event carrying one parsed library playlist, checked with Preconditions.checkNotNull.
 */
package com.quaderio;

import com.quaderio.song.library.models.SongLibraryPlaylist;

public class PlaylistUpdatedEvent extends Event {
	public final SongLibraryPlaylist playlist;

	public PlaylistUpdatedEvent(SongLibraryPlaylist p) {
		this.playlist = Preconditions.checkNotNull(p);
	}
}
