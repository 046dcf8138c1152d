// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player): the streaming service cannot be reached.
package com.spotify.sdk.android.player;

public final class Spotify {
    private Spotify() {
    }

    /** Creating a player fails: the observer is told so and no player is returned. */
    public static SpotifyPlayer getPlayer(Config config, Object owner, SpotifyPlayer.InitializationObserver observer) {
        if (observer != null) {
            observer.onError(new IllegalStateException("Spotify player service not available"));
        }
        return null;
    }

    /** No player is ever created here, so there is none to release. */
    public static void destroyPlayer(Object owner) {
    }
}
