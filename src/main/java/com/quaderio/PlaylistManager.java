/*
 * Cache of playlists keyed by id, filled from API responses. Each ApiReceivedEvent whose response
 * has world.playlists creates a Playlist for every new id and announces it through
 * onPlaylistLoaded. Ids already cached are reloaded in place, so their own listeners see only
 * field changes. getPlaylist and the update are synchronized on the manager, and dispose undoes
 * the event registration made in the constructor.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.screen.annotations.ScreenAnnotations;

import java.util.HashMap;
import java.util.Map;

public class PlaylistManager extends ListenerProxy<PlaylistManager.Listener> implements Resettable {
    private final App context;
    private final Map<String, Playlist> playlists = new HashMap<>();

    public interface Listener {
        void onPlaylistLoaded(String id, Playlist playlist);
    }

    public PlaylistManager(App app) {
        context = Preconditions.checkNotNull(app);
        app.getEvents().register(this, ApiClient.ApiReceivedEvent.class, (event) -> onWorldLoaded(event));
    }

    @Override
    public void dispose() {
        context.getEvents().unregister(this);
    }

    /**
     * Returns null for an id that no response has delivered yet.
     */
    public synchronized Playlist getPlaylist(String id) {
        return playlists.get(id);
    }

    private synchronized void onWorldLoaded(ApiClient.ApiReceivedEvent event) {
        if (event.responseMap.a("world")) {
            ObjectMap<String, Object> world = event.responseMap.g("world");
            if (world.a("playlists")) {
                ObjectMap<String, Object> playlists = world.g("playlists");
                for (String id : playlists.g()) {
                    ObjectMap<String, Object> data = playlists.g(id);
                    final Playlist playlist = this.playlists.get(id);
                    // Only the first sighting fires onPlaylistLoaded: if two responses both
                    // contain id x, the first creates and announces it, and the second only calls
                    // load on the cached object.
                    if (playlist == null) {
                        final Playlist value = new Playlist(data);
                        this.playlists.put(id, value);
                        listeners.onPlaylistLoaded(id, value);
                    } else {
                        playlist.load(data);
                    }
                }
            }
        }
    }

    /**
     * Empties the cache, so the next response recreates every playlist and fires onPlaylistLoaded
     * for each one again.
     */
    @ScreenAnnotations.ThreadedCall(listener = DanceData.class)
    private void onDone() {
        playlists.clear();
    }
}
