/*
 * An actor that plays a FlanimationPlayer. While the widget is visible, each update advances the
 * player's time through seek. Drawing scales the animation's design size into the actor's area
 * with a Scaling and centers it, with optional clipping and a debug outline. Hit tests are mapped
 * back into design coordinates before the player is asked. When seek finds that time has reached
 * the duration, it notifies the listener and lets a PlaybackBehavior, usually built from
 * PlaybackMode, decide whether to stop and what to do on every later seek.
 */
package com.quaderio.flanimation;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.Actor2;
import com.quaderio.Batch;
import com.quaderio.FlanimationDrawable;
import com.quaderio.FlanimationPlayer;
import com.quaderio.FreeTypeManager;
import com.quaderio.ScissorStack;

public class FlanimationWidget extends Actor2 {

    public interface FinishListener {
        public void onFinish();
    }

    /**
     * When an animation is finished, what behavior should be used?
     */
    public enum PlaybackMode {
        /**
         * ONCE_FIRST, ONCE_FINAL and HIDE stop playback at the end; REPEAT keeps playing.
         */
        ONCE_FIRST,
        ONCE_FINAL,
        REPEAT,
        HIDE;

        public PlaybackBehavior createBehavior() {
            return createBehavior(null);
        }

        /**
         * Each behavior calls the given listener when the end is reached; this listener is
         * separate from the one set by setListener, and both fire when both are set.
         */
        public PlaybackBehavior createBehavior(final FinishListener listener) {
            switch (this) {
                case ONCE_FINAL:
                    return new PlaybackBehavior() {
                        @Override
                        public boolean onFinished(FlanimationWidget flanimationWidget) {
                            if (listener != null) {
                                listener.onFinish();
                            }
                            return true;
                        }

                        @Override
                        public void holdFrame(FlanimationWidget flanimationWidget) {
                            FlanimationPlayer player = flanimationWidget.getInstance();
                            // Holds the final frame by seeking to (duration - 1) / framesPerSecond
                            // without refresh; treating duration as a frame count, 30 frames at 24
                            // fps gives 29 / 24 ≈ 1.208.
                            player.seek((player.getDuration() - 1) / (float) player.getFlanimation().framesPerSecond, false);
                        }
                    };
                case ONCE_FIRST:
                    return new PlaybackBehavior() {
                        @Override
                        public boolean onFinished(FlanimationWidget flanimationWidget) {
                            if (listener != null) {
                                listener.onFinish();
                            }
                            return true;
                        }

                        @Override
                        public void holdFrame(FlanimationWidget flanimationWidget) {
                            // Returns to time 0 on every hold, so the first frame stays shown.
                            flanimationWidget.getInstance().seek(0, false);
                        }
                    };
                case REPEAT:
                    return new PlaybackBehavior() {
                        @Override
                        public boolean onFinished(FlanimationWidget flanimationWidget) {
                            if (listener != null) {
                                listener.onFinish();
                            }
                            return false;
                        }

                        @Override
                        public void holdFrame(FlanimationWidget flanimationWidget) {
                            // Because onFinished returns false, finished never latches, and seek
                            // never reaches this.
                            throw new IllegalStateException("Repeating animations should not be stopped");
                        }
                    };
                case HIDE:
                    return new PlaybackBehavior() {
                        @Override
                        public boolean onFinished(FlanimationWidget flanimationWidget) {
                            if (listener != null) {
                                listener.onFinish();
                            }
                            return true;
                        }

                        @Override
                        public void holdFrame(FlanimationWidget flanimationWidget) {
                            flanimationWidget.a(false);
                        }
                    };
            }
            throw new IllegalArgumentException();
        }
    }

    public interface PlaybackBehavior {
        /** Called after reaching the end of the animation */
        // Returns true if animation is finished (playback should be stopped)
        public boolean onFinished(FlanimationWidget flanimationWidget);

        /** Called on every seek once the animation has finished */
        public void holdFrame(FlanimationWidget flanimationWidget);
    }

    private ShapeRenderer debugRenderer;
    private boolean debugDraw;
    private Scaling scaling = Scaling.fit;
    private final FlanimationPlayer instance;
    private boolean paused;
    private FinishListener listener;
    /**
     * Latches true once the behavior reports the end; nothing in this class clears it.
     */
    private boolean finished;
    private final PlaybackBehavior mode;

    public FlanimationWidget(FlanimationPlayer instance, PlaybackBehavior mode) {
        if (instance == null) {
            throw new NullPointerException("FlanimationInstance must not be null");
        }
        if (mode == null) {
            throw new NullPointerException("PlaybackMode must not be null");
        }
        this.instance = instance;
        this.mode = mode;
    }

    /**
     * Time advances only while the widget is visible, not paused and not finished, yet
     * instance.update still runs on a visible widget when it is paused or finished.
     */
    @Override
    public void a(float delta) {
        super.a(delta);
        if (isVisible()) {
            if (!paused && !finished) {
                seek(getTime() + delta, false);
            }
            instance.update(delta);
        }
    }

    /**
     * Reused by drawing and hit testing so no objects are allocated per frame.
     */
    private final Vector2 scaledSize = new Vector2();
    private final Rectangle scissor = new Rectangle();
    private final Rectangle bounds = new Rectangle();
    private boolean clipping;

    /**
     * With Scaling.fit, a 200x100 design in a 400x400 area becomes 400x200 and is offset by (400 -
     * 400) / 2 = 0 horizontally and (400 - 200) / 2 = 100 vertically, which centers it.
     */
    @Override
    public void a(Batch batch, float parentAlpha) {
        int width = instance.getFlanimation().width;
        int height = instance.getFlanimation().height;
        float availableHeight = u();
        float availableWidth = H();
        scaledSize.f(scaling.a(width, height, availableWidth, availableHeight));
        float scaledWidth = scaledSize.x;
        float scaledHeight = scaledSize.y;
        float x = I() + (availableWidth - scaledSize.x) / 2;
        float y = J() + (availableHeight - scaledSize.y) / 2;

        if (debugDraw) {
            // The outline renderer is created on the first debug draw and dropped again in U().
            if (debugRenderer == null) {
                debugRenderer = new ShapeRenderer(20);
            }
            debugRenderer.a(batch.i());
            batch.f();
            debugRenderer.a(ShapeRenderer.ShapeType.Line);
            debugRenderer.b(x, y, scaledWidth, scaledHeight);
            debugRenderer.b();
            batch.c();
        }

        Matrix4 matrix = batch.m();
        matrix.f();
        matrix.c(getX(), getY(), 0);
        matrix.c(-getX(), -getY(), 0);
        batch.p();

        if (clipping) {
            bounds.a(x, y, scaledWidth, scaledHeight);

            // scissor to entire view
            ScissorStack.a(E().g().a, batch.m(), bounds, scissor);
            // Drawing is skipped when ScissorStack.a returns false for the computed rectangle.
            if (ScissorStack.a(batch.j(), scissor)) {
                instance.draw(batch, x, y, scaledWidth, scaledHeight, s().a * parentAlpha);
                ScissorStack.a(batch.j());
            }
        } else {
            instance.draw(batch, x, y, scaledWidth, scaledHeight, s().a * parentAlpha);
        }

        batch.g();
        matrix.e();
        batch.p();
    }


    public FlanimationPlayer getInstance() {
        return instance;
    }

    public float getTime() {
        return instance.getTime();
    }

    /**
     * With the same 200x100 design in a 400x400 area, a point (100, 150) loses the margins to
     * become (100, 50), then is scaled by 200/400 and 100/200 to (50, 25) before instance.hitTest.
     * A null result falls back to super with those adjusted coordinates.
     */
    @Override
    public Actor a(float x, float y, boolean touchable) {
        int width = instance.getFlanimation().width;
        int height = instance.getFlanimation().height;
        float availableHeight = u();
        float availableWidth = H();
        scaledSize.f(scaling.a(width, height, availableWidth, availableHeight));
        //translate by the non-scaled margins, then transform to the scaled image's point-space
        x -= (availableWidth - scaledSize.x) / 2;
        y -= (availableHeight - scaledSize.y) / 2;
        x *= width / scaledSize.x;
        y *= height / scaledSize.y;
        Actor actor = instance.hitTest(x, y);
        return actor != null ? actor : super.a(x, y, touchable);
    }

    /**
     * Gives every drawable in the player's bitmap library the current stage; U() undoes this with
     * null.
     */
    @Override
    public void T() {
        super.T();
        Stage stage = E();
        for (FlanimationDrawable libraryItem : instance.getBitmapLibrary().values()) {
            libraryItem.setStage(stage);
        }
    }

    @Override
    public void U() {
        super.U();
        if (debugRenderer != null) {
            debugRenderer.a();
            debugRenderer = null;
        }
        for (FlanimationDrawable libraryItem : instance.getBitmapLibrary().values()) {
            libraryItem.setStage((Stage) null);
        }
    }

    /**
     * m_() and h() both return a constant 1 whatever the animation's size.
     */
    @Override
    public float m_() {
        return 1;
    }

    @Override
    public float h() {
        return 1;
    }

    @Override
    public float i() {
        // i() and j() return the design height and width times FreeTypeManager.sizeMultiplier, so
        // a width of 200 with a multiplier of 1.5 gives 300.
        return instance.getFlanimation().height * FreeTypeManager.sizeMultiplier;
    }

    @Override
    public float j() {
        return instance.getFlanimation().width * FreeTypeManager.sizeMultiplier;
    }

    public void pause() {
        // Only stops automatic advancing; explicit seek calls still move playback and can finish
        // it.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setListener(FinishListener listener) {
        // Called by seek each time the end check passes, before the behavior's own listener.
        this.listener = listener;
    }

    /**
     * Seeks playback and applies the playback behavior once the end is reached.
     */
    public void seek(float millis, boolean refresh) {
        // Time is compared with duration / framesPerSecond, so 48 frames at 24 fps ends at 2.0.
        // The end check runs only while finished is false; with REPEAT it stays false and fires
        // again on any later seek at or past the end. Once finished, holdFrame follows every seek
        // and overrides the position just set.
        instance.seek(millis, refresh);
        if (!finished && millis >= instance.getDuration() / (float) instance.getFlanimation().framesPerSecond) {
            if (listener != null) {
                listener.onFinish();
            }
            finished = mode.onFinished(this);
        }
        if (finished) {
            mode.holdFrame(this);
        }
    }
}
