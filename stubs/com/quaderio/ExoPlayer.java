// Stand-in for ExoPlayer's ExoPlayer interface (kept under the name the game uses): only its player event listener.
package com.quaderio;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface ExoPlayer {
    /** Told of the player's state changes. */
    interface PlayerEventListener {
        void onLoadingChanged(boolean isLoading);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onPlayerError(ExoPlaybackException error);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPositionDiscontinuity(int reason);

        void onSeekProcessed();

        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
    }
}
