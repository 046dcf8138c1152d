// Stand-in for ExoPlayer's player factory (kept under the name the game uses).
package com.quaderio;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class PlayerFactory {
    private PlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, TrackSelector trackSelector,
                                                    DefaultLoadControl loadControl) {
        return new SimpleExoPlayer();
    }

    public static Player2 createPlayer(android.content.Context context, TrackSelector trackSelector) {
        return new Player2();
    }
}
