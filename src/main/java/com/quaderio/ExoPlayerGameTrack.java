/*
 * Plays one audio file through an ExoPlayer and turns the player's asynchronous state reports into
 * request-style callbacks. The constructor builds the player and a file media source at once. One
 * permanent listener then mirrors every state report into volatile fields and records the timeline
 * duration, which the unsynchronized getters read. Each synchronized request method (pause, play,
 * seek, update) attaches a one-shot listener that runs onSuccess or onFailure and detaches itself,
 * then issues the player call that should trigger it. The media source reaches the player only
 * through seek's prepare call, so seek comes before the other requests can reach READY.
 */
package com.quaderio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;

import java.io.File;

/**
 * A GameTrack that uses ExoPlayer as its backend
 */
public class ExoPlayerGameTrack extends GameTracks.GameTrack {
	private final Log log = new Log(getClass(), true, true, true);

	private final Context context;
	private final File file;
	private final long durationMs;
	private final Handler handler;

	/**
	 * Built together with player in initializePlayer, and handed to the player only by seek's
	 * prepare call.
	 */
	private MediaSource mediaSource;
	private Player2 player;

	/**
	 * Written from the permanent listener's callbacks and read without the lock by isPlaying,
	 * getDelay and the request methods, hence volatile.
	 */
	private volatile boolean playing;
	private volatile boolean ended;
	private volatile boolean requestedPlay;
	/**
	 * Raw playback state as stateName labels it: 1 IDLE, 2 BUFFERING, 3 READY, 4 ENDED. It stays 0
	 * until the first report arrives.
	 */
	private volatile int lastState;

	/**
	 * Position that getDelay returns while there is no player; update clears it before seeking.
	 */
	private Long pendingSeekTime;
	/**
	 * Assigned only from the timeline once the player knows the media length, so it stays 0 until
	 * then.
	 */
	private long duration;
	private volatile boolean disposed;

	/**
	 * Turns a state code into a log label; an unlisted value such as 7 gives "UNKNOWN (7)".
	 */
	private static String stateName(final int state) {
		switch (state) {
			case 1:
				return "IDLE";
			case 2:
				return "BUFFERING";
			case 3:
				return "READY";
			case 4:
				return "ENDED";
			default:
				return "UNKNOWN (" + state + ")";
		}
	}

	/**
	 * Builds the player immediately, so player is non-null once construction returns. context and
	 * file are kept so that reinitializeIfNeeded can rebuild from the same inputs.
	 */
	ExoPlayerGameTrack(final Context context, final Handler handler, final File file, final long durationMs) {
		log.verboseFormat("ExoPlayerGameTrack(%s)", file);
		this.context = Preconditions.notNull(context);
		this.handler = handler;
		this.file = Preconditions.notNull(file);
		this.durationMs = durationMs;
		log.verboseFormat("duration=%d", durationMs);
		initializePlayer(context, file);
		log.errorFormat("Complete");
	}

	/**
	 * A second call throws IllegalStateException. The media source is released before the player,
	 * and both fields keep their references afterwards.
	 */
	@Override
	public synchronized void dispose() {
		if (disposed) {
			throw new IllegalStateException();
		}
		log.errorFormat("dispose()");
		if (mediaSource != null) {
			mediaSource.release();
		}
		if (player != null) {
			player.release();
		}
		disposed = true;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	@Override
	public long getDelay(final long time) {
		// Once ended, the track reports its full length rather than the player's position. For
		// example, a track with a 180000 ms duration keeps returning 180000 after the player
		// stops.
		if (ended) {
			return duration;
		}
		// Without a player the only answer is a stored seek position; if there is none either, the
		// call throws.
		if (player == null) {
			if (pendingSeekTime == null) {
				throw new IllegalStateException();
			}
			return pendingSeekTime;
		}
		return player.getCurrentPosition();
	}

	@Override
	public void reset() {}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public synchronized void pause(final Task onSuccess, final Task onFailure) {
		log.errorFormat("pause()");
		reinitializeIfNeeded();
		// Pausing completes at once when play was not requested and the player is not buffering
		// (state 2). A buffering player still reports its transition, so that case waits on the
		// listener.
		if (!requestedPlay && (lastState != 2)) {
			// Already paused: the player reports no change, so the pause is asked for and done here.
			player.setPlayWhenReady(false);
			Task.Functions.run(onSuccess);
			return;
		}

		log.errorFormat("addListener");
		// One-shot listener: it removes itself before running a task, so later reports from the
		// same player cannot run onSuccess or onFailure a second time.
		player.addListener(new ExoEventAdapter() {
			@Override
			public void onPlayerError(final ExoPlaybackException error) {
				log.verboseFormat("onPlayerError %s", error);
				player.removeListener(this);
				Task.Functions.run(onFailure);
			}

			@Override
			public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
				log.verboseFormat("onPlayerStateChanged %b %s", playWhenReady, stateName(playbackState));

				// Only a paused READY report counts as done. For example, (false, 2) while
				// buffering is ignored, and the listener stays attached.
				if (!playWhenReady && (playbackState == 3)) {
					log.errorFormat("Pausing is complete");
					player.removeListener(this);
					Task.Functions.run(onSuccess);
				}
			}
		});

		log.errorFormat("ExoPlayer#setPlayWhenReady(false)");
		player.setPlayWhenReady(false);
	}

	@Override
	public synchronized void play(final Task onSuccess, final Task onFailure) {
		log.errorFormat("play()");
		reinitializeIfNeeded();
		if (playing) {
			// Already playing: the player reports no change, so the play is asked for and done here.
			player.setPlayWhenReady(true);
			Task.Functions.run(onSuccess);
			return;
		}

		log.errorFormat("addListener");
		player.addListener(new ExoEventAdapter() {
			@Override
			public void onPlayerError(final ExoPlaybackException error) {
				log.verboseFormat("onPlayerError %s", error);
				player.removeListener(this);
				Task.Functions.run(onFailure);
			}

			@Override
			public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
				log.verboseFormat("onPlayerStateChanged %b %s", playWhenReady, stateName(playbackState));

				// Success needs both the request to play and READY. For example, (true, 2) keeps
				// waiting until (true, 3) arrives.
				if (playWhenReady && (playbackState == 3)) {
					log.errorFormat("We are now ready");
					player.removeListener(this);
					Task.Functions.run(onSuccess);
				}
			}

			@Override
			public void onPositionDiscontinuity(final int reason) {
				log.verboseFormat("Discontinuity, reason=%d", reason);
				player.removeListener(this);
				Task.Functions.run(onSuccess);
			}
		});

		log.errorFormat("ExoPlayer#setPlayWhenReady(true)");
		player.setPlayWhenReady(true);
	}

	@Override
	public synchronized void seek(final Task onSuccess, final Task onFailure) {
		log.errorFormat("prepare()");
		reinitializeIfNeeded();

		log.errorFormat("addListener");
		player.addListener(new ExoEventAdapter() {
			@Override
			public void onPlayerError(final ExoPlaybackException error) {
				log.verboseFormat("onPlayerError %s", error);
				player.removeListener(this);
				Task.Functions.run(onFailure);
			}

			@Override
			public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
				log.verboseFormat("prepare() onPlayerStateChanged, state=%s", stateName(playbackState));

				// A READY report completes the seek whatever playWhenReady is, so this works for a
				// paused or a playing track.
				if (playbackState == 3) {
					log.errorFormat("State is ready");
					player.removeListener(this);
					Task.Functions.run(onSuccess);
				}
			}
		});

		log.errorFormat("ExoPlayer#prepare");
		// With both reset flags true, prepare resets the position to the media's default start and
		// drops earlier player state before loading mediaSource. The READY report that follows
		// drives the listener above.
		player.prepare(mediaSource, true, true);
	}

	@Override
	public synchronized void update(final long time, final Task onSuccess, final Task onFailure) {
		log.verboseFormat("setTime(%d)", time);
		reinitializeIfNeeded();

		log.errorFormat("addListener()");
		player.addListener(new ExoEventAdapter() {
			@Override
			public void onPlayerError(final ExoPlaybackException error) {
				log.errorFormat("onPlayerError %s", error);
				player.removeListener(this);
				Task.Functions.run(onFailure);
			}

			@Override
			public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
				log.verboseFormat("onPlayerStateChanged %b, %s", playWhenReady, stateName(playbackState));

				// Any READY report completes the move, whether the track is paused or playing.
				if (playbackState == 3) {
					log.errorFormat("We're ready again, let's go");
					player.removeListener(this);
					Task.Functions.run(onSuccess);
				}
			}

			@Override
			public void onPositionDiscontinuity(final int reason) {
				log.verboseFormat("Discontinuity, reason=%d", reason);
				player.removeListener(this);
				Task.Functions.run(onSuccess);
			}
		});

		// An explicit time replaces any stored seek position.
		if (pendingSeekTime != null) {
			log.errorFormat("resetTime exists, nuking it");
			pendingSeekTime = null;
		}

		log.errorFormat("ExoPlayer#seekTo");
		// The time is in milliseconds, the same unit getDelay returns from getCurrentPosition.
		player.seekTo(time);
	}

	/**
	 * One bandwidth meter is shared by the track selector and the data source factory, and the
	 * file is wrapped as a file Uri. The player is left unprepared.
	 */
	private void initializePlayer(final Context context, final File file) {
		log.errorFormat("initializeAudio");

		log.errorFormat("Create DefaultBandwidthMeter");
		final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

		log.errorFormat("Create TrackSelector");
		final DefaultTrackSelector trackSelector = new DefaultTrackSelector(bandwidthMeter);

		log.errorFormat("Create ExoPlayer");
		player = PlayerFactory.createPlayer(context, trackSelector);

		log.errorFormat("Create DataSource.Factory");
		final DataSourceFactory dataSourceFactory = new DataSourceFactory(context, AudioUtil.getUserAgent(context, "wrkshp"), bandwidthMeter);

		log.errorFormat("Create ExtractorsFactory");
		final ExtractorsFactory extractorsFactory = new ExtractorsFactory();

		log.errorFormat("Create MediaSource");
		mediaSource = new FileMediaSource(Uri.fromFile(file), dataSourceFactory, extractorsFactory, null, null);

		log.errorFormat("Adding EventListener");
		// This permanent listener is never removed; it keeps the state fields current for every
		// request method and getter.
		player.addListener(new ExoPlayer.PlayerEventListener() {
			@Override
			public void onLoadingChanged(final boolean isLoading) {
				log.errorFormat("onLoadingChanged");
			}

			@Override
			public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {
				log.verboseFormat("onPlaybackParametersChanged %s", playbackParameters);
			}

			@Override
			public void onPlayerError(final ExoPlaybackException error) {
				// The error goes to tracking and the crash reporter, then to the track's error
				// callback on the main thread and as a FailureResult on the event bus. Request
				// listeners receive the same error through their own callbacks.
				log.errorFormat("onPlayerError %s", error);
				TrackingManager.track("audio,player_error", "message", String.valueOf(error.getMessage()), "type", String.valueOf(error.type));
				App.getOs().getCrashReporter().logException(error);

				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						Task.Functions.accept(ExoPlayerGameTrack.this.error, error);
					}
				});
				App.getEventBus().post(new GameTracks.GameTrack.FailureResult(error));
			}

			@Override
			public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
				log.verboseFormat("onPlayerStateChanged %b, %d, %s", playWhenReady, playbackState, stateName(playbackState));
				// For example, (true, 3) gives playing=true and requestedPlay=true. (true, 2)
				// gives playing=false while requestedPlay stays true, which pause relies on to
				// wait for the transition.
				playing = playWhenReady && (playbackState == 3);
				ended = playbackState == 4;
				requestedPlay = playWhenReady;
				lastState = playbackState;
				log.verboseFormat("\tplaying=%b ended=%b", playing, ended);

				// At ENDED the player is switched to paused, and its next report is (false, 4).
				// ended therefore stays true, and getDelay keeps returning duration.
				if (ended) {
					log.errorFormat("Track ended, setting playWhenReady to false");
					player.setPlayWhenReady(false);
				}
			}

			@Override
			public void onPositionDiscontinuity(final int reason) {
			}

			@Override
			public void onTimelineChanged(final Timeline timeline, final Object manifest, final int reason) {
				log.verboseFormat("onTimelineChanged %s, %s", timeline, manifest);

				log.verboseFormat("onTimelineChanged periodCount=%d", timeline.getPeriodCount());
				// The player's duration can still be unknown when a timeline first arrives, in
				// which case duration keeps its previous value.
				final long playerDuration = player.getDuration();
				// -9223372036854775807L marks an unset time
				if (playerDuration != -9223372036854775807L) {
					log.verboseFormat("ExoPlayer#getDuration => %d", playerDuration);
					duration = playerDuration;
				} else {
					log.errorFormat("ExoPlayer#getDuration == TIME_UNSET - not setting duration");
				}
			}

			@Override
			public void onTracksChanged(final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections) {
				log.verboseFormat("onTracksChanged %s, %s", trackGroups, trackSelections);
			}

			@Override
			public void onSeekProcessed() {

			}
		});

		log.errorFormat("ExoPlayer#setPlayWhenReady(false)");
		// New players start paused; playback begins only through play.
		player.setPlayWhenReady(false);

		log.errorFormat("initializeAudio complete");
	}

	/**
	 * When player is null, rebuilds the player and media source from the stored context and file
	 * and returns true; otherwise it returns false. The callers shown ignore the result, and a
	 * rebuilt player is unprepared until seek runs.
	 */
	private boolean reinitializeIfNeeded() {
		if ((player == null)) {
			log.errorFormat("Audio is not valid, we are re-initializing");
			initializePlayer(context, file);
			log.errorFormat("Initialization complete");
			return true;
		}
		return false;
	}

	@Override
	public boolean isReady() {
		return true;
	}
}
