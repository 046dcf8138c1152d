/*
 * Holds one radio session's state and builds it from a generic string-keyed map. That state is the
 * Spotify session, the playlist with a current index, the recently played tracks and the playlist
 * id.
 */
package com.quaderio.beatradio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.SpotifySession;

import java.io.Serializable;

public class BeatRadioData implements Serializable{
	public SpotifySession spotify;

	public Array<BeatRadioInfo> playlist;
	public int playlistIndex;
	public Array<BeatRadioInfo> recentlyPlayed;

	public String playlistId;

	public static BeatRadioData fromMap(GdxMap<String, Object> map) {

		final BeatRadioData data = new BeatRadioData();

		// A null map yields a bare object: playlistIndex is 0 and every reference field stays
		// null.
		if (map != null) {
			data.playlistIndex = map.a("playlist_index") ? map.e("playlist_index") : 0;
			data.playlistId = map.i("playlist_id");
			// fromList turns a null list into an empty array, so playlist and recentlyPlayed are
			// non-null whenever map is non-null.
			data.playlist = BeatRadioInfo.fromList(map.h("playlist"));
			data.recentlyPlayed = BeatRadioInfo.fromList(map.h("recently_played"));
			data.spotify = map.a("spotify") ?  SpotifySession.fromMap(map.g("spotify")) : null;
		}
		return data;
	}
}
