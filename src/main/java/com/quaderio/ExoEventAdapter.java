/*
 * Gives the eight PlayerEventListener callbacks empty bodies, so a subclass overrides only the
 * events it cares about. ExoPlayerGameTrack's one-shot request listeners extend it this way. Any
 * callback a subclass leaves alone ignores its event.
 */
package com.quaderio;

import com.google.android.exoplayer2.ExoPlaybackException;

/*
 * An {@link ExoPlayer.PlayerEventListener} with stub methods.
 */
public abstract class ExoEventAdapter implements ExoPlayer.PlayerEventListener {
	@Override
	public void onLoadingChanged(final boolean isLoading) {

	}

	@Override
	public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {

	}

	@Override
	public void onPlayerError(final ExoPlaybackException error) {

	}

	@Override
	public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {

	}

	@Override
	public void onPositionDiscontinuity(final int reason) {

	}

	@Override
	public void onSeekProcessed() {

	}

	@Override
	public void onTimelineChanged(final Timeline timeline, final Object manifest, final int reason) {

	}

	@Override
	public void onTracksChanged(final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections) {

	}
}
