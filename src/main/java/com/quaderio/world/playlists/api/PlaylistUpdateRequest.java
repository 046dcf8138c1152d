package com.quaderio.world.playlists.api;

import com.quaderio.net.http.APIRequest;

/**
 * Sends a playlist update request to the server.
 */

public class PlaylistUpdateRequest extends APIRequest {
    /**
     * Playlist identifiers are sent with the "playlist_update" call.
     */
    public String[] playlists;

    public PlaylistUpdateRequest(String... playlists) {
        super("playlist_update");
        this.playlists = playlists;
    }
}
