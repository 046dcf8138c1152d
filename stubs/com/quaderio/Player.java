// Stand-in for ExoPlayer's player interface (kept under the name the game uses).
package com.quaderio;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface Player {
    /** A player listener whose callbacks do nothing unless overridden. */
    abstract class DefaultEventListener {
        public void onPlayerError(ExoPlaybackException error) {
        }

        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
