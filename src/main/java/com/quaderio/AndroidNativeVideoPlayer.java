/*
 * Plays a VideoSource through a SimpleExoPlayer and draws its frames with an AndroidVideoRenderer.
 * initialize builds the player and attaches a listener that posts state changes to the main thread
 * as one-shot tasks. It then creates the renderer and its textures, and supplies the media source
 * last. update draws a frame and reports progress, and stop or dispose release the player and
 * renderer.
 */
package com.quaderio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.badlogic.gdx.math.Matrix4;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;

public class AndroidNativeVideoPlayer extends NativeVideoPlayer {

	private final Context context;
	private final Handler handler;

	private final VideoSource video;
	private SimpleExoPlayer player;
	private Player.DefaultEventListener playerListener;
	private final Log log = new Log(getClass());

	/**
	 * The {@link AndroidNativeVideoPlayer} constructor
	 *
	 * @param engine The game engine.
	 * @param source the video source.
	 * @param context the Android context object.
	 * @param handler the Android handler to send events.
	 */
	AndroidNativeVideoPlayer(GameContext engine, VideoSource source, Context context, Handler handler) {
		super(engine);
		video = Preconditions.checkNotNull(source);
		this.context = Preconditions.checkNotNull(context);
		this.handler = Preconditions.checkNotNull(handler);
		log.verboseFormat("Creating AndroidNativeVideoPlayer: %s", source);

	}

	@Override
	public void rewind() {
		if (isInitialized()) {
			player.a(0L);
		}
	}

	@Override
	public void onAttached() {
	}

	@Override
	public void dispose() {
		if (isInitialized()) {
			// releasePlayer throws when isInitialized() is false, so dispose checks first and does
			// nothing in that case.
			releasePlayer();
		}
	}

	@Override
	public void stop() {
		log.verboseFormat("Stopping player: %s", video);
		// There is no guard here: stop relies on releasePlayer's own check and throws
		// IllegalStateException whenever isInitialized() is false.
		releasePlayer();
	}

	@Override
	public void pause() {
		if (player != null) {
			log.verboseFormat("Pausing video: %s", video);
			player.a(false);
		}
	}

	@Override
	public void resume() {
		if (player != null) {
			log.verboseFormat("Resuming video: %s", video);
			// The flag is set first so that a later ready-state callback sees playImmediately() as
			// true and takes the resume branch instead of pausing.
			setPlayImmediately(true);
			player.a(true);
		}
	}

	@Override
	public void setMuted(boolean muted) {
		if (player != null) {
			player.setVolume(muted ? 0f : 1f);
		}
	}

	@Override
	protected VideoRenderer createRenderer() {
		return new AndroidVideoRenderer(player, handler);
	}

	@Override
	protected void update(Matrix4 transform) {
		if (!isInitialized()) {
			return;
		}
		renderer.updateFrame();
		// The positive check guards the division. For example, player.j() of 30000 over player.i()
		// of 120000 gives 0.25, and the second argument is 120000 / 1000, truncated to 120.
		if (player.i() > 0) {
			float pos = player.j() / (float)player.i();
			listeners.onProgress(pos, (int)(player.i() / 1000));
		}
	}

	@Override
	void initialize() {
		if (isInitialized()) {
			throw new IllegalStateException("Already initialized");
		}
		log.verboseFormat("Starting video: %s", video);
		player = PlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), new TrackSelector(),
			new DefaultLoadControl());
		// lastState starts at 0 and drops repeated callbacks with the same state, so each distinct
		// change is forwarded only once.
		playerListener = new Player.DefaultEventListener() {
			public int lastState;

			@Override
			public void onPlayerError(final ExoPlaybackException error) {
				log.verboseFormat("Player error! %s", error);
				ThreadUtils.runOnMainThread(PlayerErrorTask.create((NativeVideoPlayer.PlayerListener) listeners));
			}

			@Override
			public void onPlayerStateChanged(final boolean playWhenReady, final int state) {
				super.onPlayerStateChanged(playWhenReady, state);
				if (state == lastState) {
					return;
				}
				lastState = state;
				switch (state) {
					case 3: // ready
						log.verboseFormat("State changed to ready. Play immediately? %b playWhenReady? %b",
							playImmediately(), player.c());
						// Both playImmediately() and player.c() must be true to resume and notify
						// listeners. Otherwise pause() is called, so reaching the ready state
						// alone does not report playing.
						if (playImmediately() && player.c()) {
							log.verboseFormat("Video is now playing: %s", video);
							resume();
							ThreadUtils.runOnMainThread(PlayingTask.create((NativeVideoPlayer.PlayerListener) listeners));
						} else {
							pause();
						}
						break;
					case 2: // buffering
						log.verboseFormat("Video is now buffering: %s", video);
						ThreadUtils.runOnMainThread(BufferingTask.create((NativeVideoPlayer.PlayerListener) listeners));
						break;
					case 4: // ended
						log.verboseFormat("Video has finished: %s", video);
						ThreadUtils.runOnMainThread(FinishedTask.create((NativeVideoPlayer.PlayerListener) listeners));
						break;
					default:
						break;
				}
			}
		};
		player.a(playImmediately());
		player.a(playerListener);
		log.verbose("Creating renderer");
		// The renderer is built after player is assigned, because createRenderer passes player on.
		// Its textures are created before the media source is handed over below.
		renderer = createRenderer();
		renderer.createTextures();
		log.verboseFormat("Preparing video: %s", video);
		player.a(buildMediaSource(video.getUrl()), true, false);
	}

	private MediaSource buildMediaSource(final String path) {
		String pathResult = path;
		AbstractResourceProvider resource = GameContext.assets().find(HttpResourceLoader.getCachePath(path, true));
		if (resource != null) {
			pathResult = "asset:///" + resource.getPath();
		}
		log.verboseFormat("Building mediaSource with path %s", pathResult);
		return new FileMediaSource.Builder(new DataSourceFactory(context,
			AudioUtil.getUserAgent(context, "wrkshp"))).createMediaSource(Uri.parse(pathResult));
	}

	private void releasePlayer() {
		log.verbose("Releasing the player");
		if (!isInitialized()) {
			throw new IllegalStateException("Cannot release player; it has not been initialized.");
		}
		if (playerListener != null) {
			player.b(playerListener);
		}
		player.f();
		renderer.dispose();
		player = null;
	}
}
