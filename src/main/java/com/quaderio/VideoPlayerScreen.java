/*
 * Hosts a native video player as a scene actor. The player comes from VideoPlayerFactory for one
 * source and renders between batch calls while not deferred. Being added attaches the player,
 * registers the source's listeners and links app pause and resume events to pause and resume;
 * removal undoes each step. The registered flag pairs the events, so at most one VideoStartedEvent
 * is posted before a matching VideoStoppedEvent, whether the stop comes from the player, from stop
 * or from removal.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;

public class VideoPlayerScreen extends Actor2 implements NativeVideoPlayer.PlayerListener {
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(TextureAtlasAsset.class, "loadingbar.atlas", new AtlasLoaders.AtlasLoader());
    }

    private final App app;
    private NativeVideoPlayer player;
    private final VideoSource video;
    /**
     * pause and start can set this flag, while resume and stop clear it; isPaused also requires an
     * initialized player.
     */
    private boolean paused;
    /**
     * While this flag is true, draw skips the native render. start clears it; stop sets it, and so
     * does a ready non-looping video.
     */
    private boolean deferred;
    private boolean registered;
    private Log log = new Log(getClass());

    public VideoPlayerScreen(App app, VideoSource video) {
        this.app = app;
        this.player = app.findManager(VideoPlayerFactory.class).createPlayer(video);
        this.video = video;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!deferred && player != null) {
            // The native player renders outside the batch, so the batch is suspended around it.
            batch.end();
            player.render(this, batch);
            GlBlend.reset();
            batch.begin();
        }
        super.draw(batch, parentAlpha);
    }

    public NativeVideoPlayer getPlayer() {
        return player;
    }

    public void setMuted(boolean muted) {
        if (player != null) {
            player.setMuted(muted);
        }
    }

    public boolean isPaused() {
        return player != null && player.isInitialized() && paused;
    }

    @Override
    public void onVideoStarted() {
        if (!registered) {
            app.getEvents().post(new VideoStartedEvent());
            registered = true;
        }
    }

    @Override
    public void onPlaybackReady() {
        // A non-looping source instead sets deferred, so draw stops rendering it.
        if (video.isLooping() && player != null) {
            // Reset and replay the video.
            player.reset();
            player.play();
        } else {
            deferred = true;
        }
    }

    @Override
    public void onPlaybackError() {
        log.verbose("There was a playback error, retrying !!");
        // Each error triggers another release followed by a load.
        player.release();
        player.load();
    }

    @Override
    public void onVideoStopped() {
        if (registered) {
            app.getEvents().post(new VideoStoppedEvent());
            registered = false;
        }
    }

    public void pause() {
        log.verbose("Pausing video player");
        if (player != null) {
            paused = true;
            player.pause();
        }
    }

    public void resume() {
        // Resuming needs a player that is initialized and a visible actor; otherwise the method
        // only logs those three conditions.
        if (player != null && player.isInitialized() && isVisible()) {
            log.verbose("Resuming video player");
            paused = false;
            player.setAutoPlay(true);
            player.play();
        } else {
            log.verboseFormat("Cannot resume video: %s, player is null? %b, player is initialized? %b, player is visible? %b", video, player == null, player != null && player.isInitialized(),
                isVisible());
        }
    }

    public void start(boolean play) {
        if (player == null) {
            throw new NullPointerException("Cannot start the video; player is null");
        }
        log.verboseFormat("Starting video, play immediately? %b", play);
        // Clearing deferred lets draw render again. With play false, the player loads with
        // autoplay off and the screen counts as paused.
        deferred = false;
        paused = !play;
        player.setAutoPlay(play);
        player.load();
    }

    @Override
    public void onResize(float width, int height) {

    }

    public void stop() {
        log.verboseFormat("Stopping video: %s", video);
        if (player != null) {
            // Stopping releases the player and sets deferred, so nothing is drawn until start runs
            // again.
            player.release();
        }
        paused = false;
        deferred = true;
        if (registered) {
            app.getEvents().post(new VideoStoppedEvent());
            registered = false;
        }
    }

    @Override
    protected void onAdded() {
        super.onAdded();
        player.attach();
        // Each source listener is added here and removed in onRemoved, so additions and removals
        // stay matched.
        for (NativeVideoPlayer.PlayerListener listener : video.getListeners()) {
            player.addListener(listener);
        }
        app.getEvents().subscribe(this, App.PauseEvent.class, e -> pause());
        app.getEvents().subscribe(this, App.ResumeEvent.class, e -> resume());
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        player.detach();
        for (NativeVideoPlayer.PlayerListener listener : video.getListeners()) {
            player.removeListener(listener);
        }
        if (registered) {
            app.getEvents().post(new VideoStoppedEvent());
            registered = false;
        }
        // Unsubscribing drops both the pause and resume subscriptions made in onAdded.
        app.getEvents().unsubscribe(this);
    }

    public static class VideoStartedEvent extends Event {

    }

    public static class VideoStoppedEvent extends Event {

    }

}
