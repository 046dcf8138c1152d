/*
 * Holds session fields that fromMap reads from a response map by key.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

public class SpotifySession {
    public String accessToken;
    public String clientId;
    public String playlistUri;
    public boolean canStream;
    public boolean isPremium;

    public static SpotifySession fromMap(final GdxMap<String, Object> response) {
        final SpotifySession session = new SpotifySession();
        // A null response yields a session with null strings and false flags, which checkReady in
        // MusicPlayback treats as not ready.
        if (response != null) {
            session.accessToken = response.i("access_token");
            session.clientId = response.i("client_id");
            session.isPremium = response.c("is_premium");
            session.playlistUri = response.i("playlist_uri");
            session.canStream = response.c("can_stream");
        }

        return session;
    }
}
