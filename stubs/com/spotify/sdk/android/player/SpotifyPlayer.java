// Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player); no player is ever created here.
package com.spotify.sdk.android.player;

public abstract class SpotifyPlayer implements Player {
    public interface InitializationObserver {
        void onInitialized(SpotifyPlayer player);

        void onError(Throwable error);
    }
}
