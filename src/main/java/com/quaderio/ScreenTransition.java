package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.quaderio.util.Direction;

/**
 * Animates a screen in or out. The transition begins when it is bound to its screen and is
 * complete once its progress reaches 1.
 */
public class ScreenTransition {
    public static final Interpolation DEFAULT_STYLE = Interpolation.t;
    public static final float DEFAULT_DURATION = 0.2f;

    protected Direction direction;
    protected Interpolation interpolation;
    protected float duration;
    // Runs from 0 to 1 over the duration
    protected float progress;
    // The screen size when the transition began
    protected Resolution resolution;

    private final Vector2 origin = new Vector2();
    private BaseScreen screen;
    private float time;
    private boolean finished;

    public ScreenTransition() {
        this(null, DEFAULT_STYLE, DEFAULT_DURATION);
    }

    public ScreenTransition(final Direction direction) {
        this(direction, DEFAULT_STYLE, DEFAULT_DURATION);
    }

    public ScreenTransition(final Direction direction, final Interpolation interpolation, final float duration) {
        this.direction = direction;
        this.interpolation = interpolation != null ? interpolation : DEFAULT_STYLE;
        this.duration = duration;
    }

    public BaseScreen getScreen() {
        return screen;
    }

    public BaseScreen getSource() {
        return screen;
    }

    /**
     * Binds the transition to its screen and begins it.
     */
    public void setScreen(final BaseScreen screen) {
        this.screen = screen;
        resolution = App.getResolution();
        begin();
    }

    public void begin() {
        acquireEffect();
    }

    public void acquireEffect() {
    }

    public void render() {
        draw();
    }

    public void draw() {
    }

    public void update(final float dt) {
        if (finished) {
            return;
        }
        time += dt;
        progress = duration <= 0 ? 1f : Math.min(1f, time / duration);
        if (progress >= 1f) {
            finished = true;
        }
    }

    public void finish() {
        progress = 1f;
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isComplete() {
        return isFinished();
    }

    public boolean isForward() {
        return true;
    }

    public boolean isIncoming() {
        return isForward();
    }

    public boolean isOpaque() {
        return false;
    }

    /**
     * The screen keeps updating while it transitions.
     */
    public boolean shouldUpdateScreen() {
        return true;
    }

    public boolean isRefreshNeeded() {
        return shouldUpdateScreen();
    }

    public Vector2 getOrigin() {
        return origin;
    }

    public Vector2 getOffset() {
        return origin;
    }

    public ScreenTransition createCounterpart() {
        return new ScreenTransition(direction != null ? direction.opposite() : null, interpolation, duration);
    }

    public ScreenTransition reverse() {
        return createCounterpart();
    }

    /**
     * The transition that takes the screen away again.
     */
    public ScreenTransition getTransition() {
        return reverse();
    }

    public void dispose() {
    }
}
