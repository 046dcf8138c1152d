/*
 * Lists library playlists in a scrolling column and reports the tapped one through
 * onPlaylistSelected.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.song.library.models.SongLibraryPlaylist;

import java.util.List;

public class SongLibraryPlaylistsScreen extends BaseLayout {
	private LayoutTable playlistsContainer;

	public Task.Consumer1<SongLibraryPlaylist> onPlaylistSelected;

	public SongLibraryPlaylistsScreen(App app) {
		super(app);
	}

	@Override
	public void buildContent(LayoutTable lt, LayoutTable outer) {
		outer.e(ScrollContainer.wrap(playlistsContainer = new LayoutTable() {{
			am().d().g();
		}})).c().f();
	}

	public void setPlaylists(List<SongLibraryPlaylist> playlists) {
		// buildContent must run first to create playlistsContainer; each call rebuilds the list,
		// and a null or empty list adds no rows.
		playlistsContainer.a();

		if (playlists != null && playlists.size() > 0) {
			playlistsContainer.ae().e(68).v();

			for (final SongLibraryPlaylist playlist : playlists) {
				PlaylistHeader button = new PlaylistHeader(playlist);
				// The lambda captures each loop's playlist, so a tap reports the playlist its
				// button shows.
				button.a((Actor.a) () -> selectPlaylist(playlist));
				playlistsContainer.e(button).e(240).p(25).x(34).v();
			}

			playlistsContainer.ae().c();
		}
	}

	private void selectPlaylist(SongLibraryPlaylist playlist) {
		Task.Functions.accept(onPlaylistSelected, playlist);
	}
}
