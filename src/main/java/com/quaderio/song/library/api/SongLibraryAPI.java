/*
 * Sends the song library requests (one playlist, all playlists, buying a song) through the app's
 * current API client. Each method logs the start, then passes the parsed response's playlist data
 * to the caller's callback. On failure, the two GET methods only log, while a purchase also runs
 * the callback with no playlist. The nested classes define the response fields that are read and
 * the purchase request's path and fields.
 */
package com.quaderio.song.library.api;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.Task;
import com.quaderio.PurchaseResultCallback;
import com.quaderio.dance.app.song.library.SongLibraryTrack;
import com.quaderio.debug.Log;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.song.library.models.SongLibraryPlaylist;

import java.util.List;

public class SongLibraryAPI {
    private static final Log log = new Log(SongLibraryAPI.class);

    /**
     * For example, playlistId "abc" requests "library/playlists/abc". The callback is only reached
     * through onResponse, so on failure the caller is never notified.
     */
    public static void getPlaylist(final App app, final String playlistId, final Task.Consumer1<SongLibraryPlaylist> playlistReceived) {
        log.verboseFormat("Starting GET playlist %s", playlistId);
        app.currentApiClient().send(new APIRequest(String.format("library/playlists/%s", playlistId)), SongLibraryPlaylistResponse.class, new ApiClient.ApiListener<APIRequest<SongLibraryPlaylistResponse>, SongLibraryPlaylistResponse>() {

            @Override
            public void onFailure(APIRequest request, String error, int statusCode) {
                log.verboseFormat("GET playlist %s failed; status code: %d, error: %s", playlistId, statusCode, error);
            }

            @Override
            public void onResponse(APIRequest request, SongLibraryPlaylistResponse response) {
                log.verboseFormat("GET playlist %s succeeded", playlistId);
                Task.Functions.accept(playlistReceived, response.libraryPlaylist);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches every playlist from "library/playlists" and hands the list to the callback. As with
     * getPlaylist, failure is only logged.
     */
    public static void getPlaylists(final App app, final Task.Consumer1<List<SongLibraryPlaylist>> playlistsReceived) {
        log.verbose("Starting GET playlists");
        app.currentApiClient().send(new APIRequest("library/playlists"), SongLibraryListResponse.class, new ApiClient.ApiListener<APIRequest<SongLibraryListResponse>, SongLibraryListResponse>() {

            @Override
            public void onFailure(APIRequest request, String error, int statusCode) {
                log.verboseFormat("GET playlists failed; status code: %d, error: %s", statusCode, error);
            }

            @Override
            public void onResponse(APIRequest request, SongLibraryListResponse response) {
                log.verboseFormat("GET playlists succeeded; received %d playlists", response.libraryPlaylists.size());
                Task.Functions.accept(playlistsReceived, response.libraryPlaylists);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * A null playlistId means the purchase comes from the end of a game, as the log text shows.
     * run may be null; when it is given, it is called exactly once, from whichever of onFailure or
     * onResponse fires.
     */
    public static void purchaseSong(final App app, final SongLibraryTrack track, final String playlistId, final PurchaseResultCallback<SongLibraryPlaylist> run) {
        log.verboseFormat("Starting purchase song %s from %s", track.getId(), playlistId != null ? playlistId : "end game");
        app.currentApiClient().send(new SongLibraryPurchaseRequest(track.getId(), playlistId), SongLibraryPurchaseResponse.class, new ApiClient.ApiListener<SongLibraryPurchaseRequest, SongLibraryPurchaseResponse>() {

            @Override
            public void onFailure(SongLibraryPurchaseRequest request, String error, int statusCode) {
                log.verboseFormat("Failed to purchase %s %s; status code: %d, error: %s", track.getId(), playlistId != null ? String.format("in playlist %s", playlistId) : "from end game", statusCode, error);
                if (run != null) {
                    // Failure calls the no-argument form, so the caller can tell failure from
                    // success without a playlist.
                    run.run();
                }
            }

            @Override
            public void onResponse(SongLibraryPurchaseRequest request, SongLibraryPurchaseResponse response) {
                log.verboseFormat("Successfully purchased %s", track.getId());
                if (run != null) {
                    // Success passes the playlist from the response to the callback.
                    run.run(response.libraryPlaylist);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The playlist is read from the libraryPlaylist field of the parsed response.
     */
    static class SongLibraryPlaylistResponse extends APIResponse {
        SongLibraryPlaylist libraryPlaylist;
    }

    static class SongLibraryListResponse extends APIResponse {
        List<SongLibraryPlaylist> libraryPlaylists;
    }

    /**
     * Carries the track id both in the path and in the id field; playlist_id can be null for
     * end-of-game purchases.
     */
    static class SongLibraryPurchaseRequest extends APIRequest<SongLibraryPurchaseResponse> {
        String id;
        String playlist_id;

        SongLibraryPurchaseRequest(String trackId, String playlistId) {
            // The null check sits inside the super argument because no statement can run before
            // super(). For example, a track "t1" gives the path "library/songs/t1".
            super(String.format("library/songs/%s", Preconditions.checkNotNull(trackId)));
            this.id = trackId;
            this.playlist_id = playlistId;
        }
    }

    static class SongLibraryPurchaseResponse extends APIResponse {
        SongLibraryPlaylist libraryPlaylist;
    }
}
