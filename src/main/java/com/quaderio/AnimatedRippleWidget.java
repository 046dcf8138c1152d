/*
 * Screen transition that draws a pooled screen buffer scaled about the transition's origin, with
 * the scale moving from a start value to an end value as progress advances. acquireEffect takes
 * the buffer from ScreenBufferPool and dispose hands it back, so draw may only run between those
 * two calls.
 */
package com.quaderio;

public abstract class AnimatedRippleWidget extends ScreenTransition {
    public static final Interpolation defaultInterpolation = Interpolation.t;
    private final float startScale;
    private final float endScale;
    private float scale;
    private ScreenBuffer ripple;

    public AnimatedRippleWidget(float starting, float ending, Interpolation interpolation, float duration) {
        super(null, interpolation, duration);
        this.scale = interpolation.a(starting);
        this.startScale = starting;
        this.endScale = ending;
    }

    @Override
    public void dispose() {
        App.getManager(ScreenBufferPool.class).release(ripple);
    }

    @Override
    public void acquireEffect() {
        ripple = App.getManager(ScreenBufferPool.class).acquire(getSource());
    }

    @Override
    public void draw() {
        final SpriteBatch s = App.getRenderContext();
        Resolution res = App.getResolution();
        ripple.draw(s, 0, 0, getOrigin().x, getOrigin().y, res.width, res.height, scale, scale, 0);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Scale is recomputed after super.update so it uses this frame's progress.
        scale = interpolation.a(startScale, endScale, progress);
    }

}
