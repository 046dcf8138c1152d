/*
 * Two API requests carrying a song id: the outer one is sent under the name like_song and the
 * nested one under unlike_song, and both reject a null id at construction.
 */
package com.quaderio.likes;

import com.quaderio.Preconditions;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Makes an API request to like a song
 */
public class LikeSongRequest extends APIRequest<APIResponse> {
    private final String id;

    public LikeSongRequest(String song_id) {
        super("like_song");
        id = Preconditions.checkNotNull(song_id);
    }
    public static class UnlikeSongRequest extends APIRequest<APIResponse>{
        private final String id;

        public UnlikeSongRequest(String song_id) {
            super("unlike_song");
            id = Preconditions.checkNotNull(song_id);
        }
    }
}
