/*
 * Keeps the set of song ids the user likes and syncs changes to the server. like and unlike change
 * the local set at once and send a request, undoing the change in onFailure. A received
 * ApiReceivedEvent whose response map yields an Array under "song_likes" replaces the whole set.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.likes.LikeSongRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.screen.annotations.ScreenAnnotations;

import java.util.HashSet;
import java.util.Set;

public class SongLikeManager {
    /**
     * A set, so liking an already liked song adds no duplicate, though the request is still sent.
     */
    private final Set<String> likedSongs = new HashSet<>();
    private final App context;

    public SongLikeManager(App context) {
        this.context = Preconditions.c(context);
    }

    public boolean isLiked(String songId) {
        return likedSongs.contains(Preconditions.c(songId));
    }

    public void like(String songId) {
        // Added before sending, so isLiked is true at once; a failed request removes it again.
        likedSongs.add(Preconditions.c(songId));
        context.currentApiClient().send(new LikeSongRequest(songId), APIResponse.class, new ApiClient.ApiListener<LikeSongRequest, APIResponse>() {
            @Override
            public void onResponse(LikeSongRequest request, APIResponse response) {
            }

            @Override
            public void onFailure(LikeSongRequest request, String reason, int statusCode) {
                likedSongs.remove(songId);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void unlike(String songId) {
        // The unlike request is sent only when the id was in the set; otherwise nothing happens.
        if (likedSongs.remove(Preconditions.c(songId))) {
            context.currentApiClient().send(new LikeSongRequest.UnlikeSongRequest(songId), APIResponse.class, new ApiClient.ApiListener<LikeSongRequest.UnlikeSongRequest, APIResponse>() {
                @Override
                public void onResponse(LikeSongRequest.UnlikeSongRequest request, APIResponse response) {
                }

                @Override
                public void onFailure(LikeSongRequest.UnlikeSongRequest request, String reason, int statusCode) {
                    // A failed unlike puts the id back so the local set matches the server again.
                    likedSongs.add(songId);
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }
    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onSongLikesLoaded(ApiClient.ApiReceivedEvent event) {
        final Object object = event.response.map.b("song_likes");
        // Any other value under "song_likes", including none, leaves the current set unchanged.
        if (object instanceof Array) {
            // Cleared before refilling, so ids missing from the server list are dropped, including
            // optimistic likes not yet confirmed.
            likedSongs.clear();
            for (String songId : (Array<String>) object) {
                likedSongs.add(songId);
            }
        }
    }
}
