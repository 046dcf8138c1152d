/*
 * Turns playlist data arriving in API responses or screen data into playlist events. Both
 * listeners, allowed on any thread, feed their map into parsePlaylists, which handles a playlist
 * list and a single playlist independently, so one map can yield both events. Entries that fail to
 * parse are skipped.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.song.library.models.SongLibraryPlaylist;

import java.util.ArrayList;
import java.util.List;

/** Handles parsing library playlists from app data. */
public class SongLibraryPlaylistHandler extends ManagedListener {
	public SongLibraryPlaylistHandler(App app) {
		super(app);
	}

	private SongLibraryPlaylist parsePlaylist(GdxMap<String, Object> map) {
		// Callers treat a null result as a failed entry and drop it.
		return JsonCodecs.checkSerializable(SongLibraryPlaylist.class, map);
	}

	@ScreenAnnotations.ThreadedCall (thread = ThreadUtils.ThreadPreference.ANY, listener = ApiClient.ApiReceivedEvent.class)
	private void onApiReceived(ApiClient.ApiReceivedEvent event) {
		parsePlaylists(event.responseMap);
	}

	@ScreenAnnotations.ThreadedCall(thread = ThreadUtils.ThreadPreference.ANY, listener = TypedScreenData.class)
	private void onScreenData(TypedScreenData data) {
		parsePlaylists(data.values);
	}

	private void parsePlaylists(ObjectMap<String, Object> data) {
		if (data.a("library_playlists")) {
			List<SongLibraryPlaylist> playlists = new ArrayList<>();

			for (GdxMap<String, Object> playlistData : data.h("library_playlists")) {
				SongLibraryPlaylist playlist = parsePlaylist(playlistData);
				if (playlist != null) playlists.add(playlist);
			}

			// PlaylistsUpdatedEvent is still posted when the list ends up empty, and the warning
			// then reports the playlist data as cleared.
			if (playlists.size() > 0) log.info("Received %s playlists", playlists.size());
			else log.warn("Received empty playlists; clearing out playlist data");

			app.getEvents().post(new PlaylistsUpdatedEvent(playlists));
		}

		if (data.a("library_playlist")) {
			GdxMap<String, Object> playlistData = (GdxMap<String, Object>) data.b("library_playlist");
			SongLibraryPlaylist playlist = parsePlaylist(playlistData);
			// A single playlist that fails to parse produces no event.
			if (playlist != null) {
				app.getEvents().post(new PlaylistUpdatedEvent(playlist));
			}
		}
	}
}
