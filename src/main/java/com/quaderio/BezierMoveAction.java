package com.quaderio;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;

/**
 * BezierMoveAction moves an actor along a bezier curve.
 *
 * @see Bezier
 */
public class BezierMoveAction extends TimedAction {
    protected final Bezier<Vector2> curve;
    protected float progress = 0;
    private final Vector2 scratch;

    public BezierMoveAction(Bezier<Vector2> curve, float duration, Interpolation interpolation) {
        super(duration, interpolation);
        this.curve = curve;
        scratch = new Vector2();
    }

    @Override
    protected void apply(float alpha) {
        if (actor != null) {
            pointAt(alpha);
            // scratch holds the point that pointAt just computed.
            actor.c(scratch.x, scratch.y);
        }
        // progress records the raw alpha, not the snapped one.
        this.progress = alpha;
    }

    public Vector2 pointAt(float alpha) {
        // Snaps to the end of the curve near completion
        if (!(alpha < 0.99f)) {
            alpha = 1.0f;
        }
        curve.a(scratch, alpha);
        // Returns a copy so callers never hold the shared scratch vector.
        return new Vector2(scratch);
    }
}
