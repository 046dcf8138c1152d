package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Interprets touch input to produce a disc throw result
 */
public class ThrowResolver {
    private final LevelSettings context;

    public ThrowResolver(LevelSettings context) {
        this.context = Preconditions.notNull(context);
    }

    /**
     * Maps a release speed to a landing target, or returns null when the swipe is too short or not
     * upward enough.
     */
    public DiscTrajectory.Path resolve(Vector3 discStart, Vector2 dragVector, float spinAmount) {
        float length = dragVector.d();
        ThrowSettings throwConfig = context.config().throwing();
        if (length < throwConfig.minSwipeLength()) {
            return null;
        }

        if (dragVector.y < throwConfig.minSwipeY()) {
            return null;
        }

        // Horizontal is clamped to -1..1 and spans the whole min..max x range, so ratio -1 reaches
        // min.x and ratio 1 max.x. Vertical and depth ratios are capped at 1 only.
        float ratioX = Math.max(-1, Math.min(1, dragVector.x / throwConfig.maxSwipe().x));
        float ratioY = Math.min(1, dragVector.y / throwConfig.maxSwipe().y);
        float ratioZ = Math.min(1, dragVector.d() / throwConfig.maxSwipe().d());
        Vector3 min = throwConfig.minTarget();
        Vector3 max = throwConfig.maxTarget();
        Vector3 target = new Vector3(min.x + (ratioX + 1) / 2 * (max.x - min.x),
                min.y + ratioY * (max.y - min.y),
                min.z + ratioZ * (max.z - min.z));

        // Clamps spin symmetrically to plus or minus maxSpin.
        spinAmount = Math.max(-throwConfig.maxSpin(), Math.min(throwConfig.maxSpin(), spinAmount));

        return context.trajectories().create(discStart, target, spinAmount);
    }
}
