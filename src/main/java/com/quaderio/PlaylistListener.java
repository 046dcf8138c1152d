/*
 * Callbacks that Playlist's setters fire after a field really changes; each one receives the
 * playlist and the new value. Appearance and the display-price flag have no callback.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.player.items.Price;
import com.quaderio.world.playlists.PlaylistEntry;

public interface PlaylistListener {
    void onNameChanged(BasePlaylist playlist, String name);
    void onDescriptionChanged(BasePlaylist playlist, String description);
    void onDifficultyChanged(BasePlaylist playlist, int difficultyIndex);
    void onEntriesChanged(BasePlaylist playlist, Array<PlaylistEntry> entries);
    void onPriceChanged(BasePlaylist playlist, Price price);
    void onRecommendedChanged(BasePlaylist playlist, RecommendedPlaces recommendedPlaces);
}
