package com.quaderio;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

/**
 * A video player that plays outside the batch, onto the area of the actor that renders it. A
 * platform subclass drives the native player; this class keeps its state and its listeners.
 */
public abstract class NativeVideoPlayer implements Disposable {
    /** Receives the playback events of a player. */
    public interface PlayerListener {
        void onVideoStarted();

        void onPlaybackReady();

        void onPlaybackError();

        void onVideoStopped();

        void onResize(float width, int height);

        default void onPlaying() {
            onVideoStarted();
        }

        default void onBuffering() {
        }

        default void onFinished() {
            onPlaybackReady();
        }

        default void onError() {
            onPlaybackError();
        }

        default void onProgress(float progress, int durationSeconds) {
        }
    }

    /** Passes every event on to each listener added to the player. */
    protected static final class Listeners implements PlayerListener {
        private final List<PlayerListener> items = new ArrayList<>();

        @Override
        public void onVideoStarted() {
            for (PlayerListener listener : new ArrayList<>(items)) {
                listener.onVideoStarted();
            }
        }

        @Override
        public void onPlaybackReady() {
            for (PlayerListener listener : new ArrayList<>(items)) {
                listener.onPlaybackReady();
            }
        }

        @Override
        public void onPlaybackError() {
            for (PlayerListener listener : new ArrayList<>(items)) {
                listener.onPlaybackError();
            }
        }

        @Override
        public void onVideoStopped() {
            for (PlayerListener listener : new ArrayList<>(items)) {
                listener.onVideoStopped();
            }
        }

        @Override
        public void onResize(float width, int height) {
            for (PlayerListener listener : new ArrayList<>(items)) {
                listener.onResize(width, height);
            }
        }

        @Override
        public void onPlaying() {
            for (PlayerListener listener : new ArrayList<>(items)) {
                listener.onPlaying();
            }
        }

        @Override
        public void onBuffering() {
            for (PlayerListener listener : new ArrayList<>(items)) {
                listener.onBuffering();
            }
        }

        @Override
        public void onFinished() {
            for (PlayerListener listener : new ArrayList<>(items)) {
                listener.onFinished();
            }
        }

        @Override
        public void onError() {
            for (PlayerListener listener : new ArrayList<>(items)) {
                listener.onError();
            }
        }

        @Override
        public void onProgress(float progress, int durationSeconds) {
            for (PlayerListener listener : new ArrayList<>(items)) {
                listener.onProgress(progress, durationSeconds);
            }
        }
    }

    protected final GameContext engine;
    protected final Listeners listeners = new Listeners();
    protected VideoRenderer renderer;
    private final Matrix4 transform = new Matrix4();
    private final Vector2 origin = new Vector2();
    private boolean initialized;
    private boolean attached;
    private boolean playImmediately;

    protected NativeVideoPlayer(GameContext engine) {
        this.engine = engine;
    }

    /** Creates the native player; called by load only while the player is not initialized. */
    abstract void initialize();

    protected abstract VideoRenderer createRenderer();

    /** Called once per frame with the transform of the area the video fills. */
    protected abstract void update(Matrix4 transform);

    public abstract void rewind();

    public abstract void onAttached();

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    /** Silences the video's sound, or gives it back. */
    public abstract void setMuted(boolean muted);

    public void addListener(PlayerListener listener) {
        if (!listeners.items.contains(listener)) {
            listeners.items.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.items.remove(listener);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isAttached() {
        return attached;
    }

    public void attach() {
        attached = true;
        onAttached();
    }

    public void detach() {
        attached = false;
    }

    /** Creates and prepares the native player, unless it exists already. */
    public void load() {
        if (!initialized) {
            initialize();
            initialized = true;
        }
    }

    /** Stops and releases the native player, if there is one. */
    public void release() {
        if (initialized) {
            stop();
            initialized = false;
        }
    }

    public void play() {
        resume();
    }

    public void reset() {
        rewind();
    }

    public void setAutoPlay(boolean play) {
        setPlayImmediately(play);
    }

    protected void setPlayImmediately(boolean play) {
        playImmediately = play;
    }

    protected boolean playImmediately() {
        return playImmediately;
    }

    /** Updates the video to fill the actor's area on the stage. */
    public void render(Actor actor, Batch batch) {
        actor.localToStageCoordinates(origin.f(0, 0));
        transform.a().d(origin.x, origin.y, 0).a(actor.getWidth(), actor.getHeight(), 1);
        update(transform);
    }
}
