package com.quaderio;

import com.badlogic.gdx.graphics.Color;

/**
 * Transition used to fade in/out a screen.
 */
public abstract class AbstractFadeTransition extends ScreenTransition {
    public static final Interpolation DEFAULT_STYLE = Interpolation.s;

    // The buffer of the current screen
    private ScreenBuffer buffer;

    // The alpha levels to fade between
    private final float startValue, endValue;
    private float alpha;

    protected boolean inverted;

    /**
     * Constructs a fade transition
     *
     * @param startValue   The starting alpha level of the fade.
     * @param endValue     The ending alpha level for the fade.
     * @param interpolator The easing curve to apply.
     * @param duration     The amount of time (in seconds) to make it last.
     */
    public AbstractFadeTransition(final float startValue, final float endValue, final Interpolation interpolator, final float duration) {
        super(null, interpolator, duration);
        this.startValue = startValue;
        alpha = startValue;
        this.endValue = endValue;
    }

    @Override
    public void dispose() {
        final ScreenBufferPool bufferPool = GameContext.getManager(ScreenBufferPool.class);
        // Returns the buffer acquired in begin(); the pool accepts it even after shutdown.
        bufferPool.release(buffer);
    }

    @Override
    public void begin() {
        final BaseScreen screen = getScreen();
        final ScreenBufferPool bufferPool = GameContext.getManager(ScreenBufferPool.class);
        // Inverted fades clear to transparent white instead of transparent black, so edges fade
        // through white.
        buffer = bufferPool.acquire(screen, inverted ? new Color(1f, 1f, 1f, 0f) : null);
    }

    @Override
    public void render() {
        if (isRefreshNeeded()) {
            buffer.refresh();
        }
        final Batch batch = App.getRenderContext();

        // The alpha tints the whole buffer; the color is reset to opaque white so later draws are
        // unaffected.
        batch.setColor(1f, 1f, 1f, alpha);
        final Resolution resolution = GameContext.getResolution();
        buffer.draw(batch, 0, 0, 0f, 0f, resolution.width, resolution.height, 1f, 1f, 0f);
        batch.setColor(1f, 1f, 1f, 1f);
    }

    /**
     * May be called before begin(); the flag is then applied when the buffer is acquired.
     */
    public void setInverted(final boolean inverted) {
        this.inverted = inverted;
        if (buffer != null) {
            buffer.setClearColor(inverted ? new Color(1f, 1f, 1f, 0f) : null);
        }
    }

    @Override
    public void update(final float dt) {
        super.update(dt);
        // progress runs from 0 to 1, so alpha goes from startValue to endValue along the easing
        // curve.
        alpha = interpolation.apply(startValue, endValue, progress);
    }
}
