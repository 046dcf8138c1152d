package com.quaderio;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;

/**
 * Moves its actor along a Bézier curve over a duration, eased by an interpolation.
 */
public class CurveMoveAction extends Actions.Temporal {
    private final Bezier<Vector2> curve;
    private final Vector2 position = new Vector2();

    public CurveMoveAction(Bezier<Vector2> curve, float duration, Interpolation interpolation) {
        super(duration, interpolation);
        this.curve = Preconditions.checkNotNull(curve);
    }

    @Override
    protected void update(float percent) {
        curve.a(position, percent);
        actor.setPosition(position.x, position.y);
    }
}
