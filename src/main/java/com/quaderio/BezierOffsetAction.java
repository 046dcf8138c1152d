package com.quaderio;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;

/**
 * BezierOffsetAction applies an offset to an already positioned actor.
 *
 * @see Bezier
 */
public class BezierOffsetAction extends TimedAction {

    private final Bezier<Vector2> curve;
    private float startX, startY;
    private final Vector2 scratch;

    public BezierOffsetAction(final Bezier<Vector2> curve, final float duration) {
        this(curve, duration, null);
    }

    public BezierOffsetAction(final Bezier<Vector2> curve, final float duration, final Interpolation interpolation) {
        super(duration, interpolation);
        this.curve = curve;
        scratch = new Vector2();
    }

    @Override
    protected void begin() {
        // These must be captured before the first apply, which adds them to every curve point.
        startX = actor.I();
        startY = actor.J();
    }

    @Override
    protected void apply(final float alpha) {
        curve.a(scratch, alpha);
        actor.c(scratch.x + startX, scratch.y + startY);
    }
}
