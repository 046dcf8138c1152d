package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxMap;

/**
 * How swipes of the catch game turn into throws: the shortest swipe that throws, the swipe that
 * reaches the far corner of the target range, the target range and the strongest spin. Each value
 * is read from the parameters that open the game, or keeps its default.
 */
public class ThrowSettings {
    private final float minSwipeLength;
    private final float minSwipeY;
    private final Vector2 maxSwipe;
    private final Vector3 minTarget;
    private final Vector3 maxTarget;
    private final float maxSpin;

    public ThrowSettings(GdxMap<String, Object> params) {
        this.minSwipeLength = number(params, "min_swipe_length", 20f);
        this.minSwipeY = number(params, "min_swipe_y", 10f);
        this.maxSwipe = new Vector2(number(params, "max_swipe_x", 300f), number(params, "max_swipe_y", 600f));
        this.minTarget = new Vector3(number(params, "min_target_x", -2f), number(params, "min_target_y", 0f), number(params, "min_target_z", 2f));
        this.maxTarget = new Vector3(number(params, "max_target_x", 2f), number(params, "max_target_y", 3f), number(params, "max_target_z", 10f));
        this.maxSpin = number(params, "max_spin", 1f);
    }

    private static float number(GdxMap<String, Object> params, String key, float fallback) {
        final Object value = params != null ? params.b(key) : null;
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }

    /** The shortest swipe, in screen units, that throws. */
    public float minSwipeLength() {
        return minSwipeLength;
    }

    /** The least upward part of a swipe that throws. */
    public float minSwipeY() {
        return minSwipeY;
    }

    /** The swipe that reaches the far end of the target range. */
    public Vector2 maxSwipe() {
        return maxSwipe;
    }

    public Vector3 minTarget() {
        return minTarget;
    }

    public Vector3 maxTarget() {
        return maxTarget;
    }

    /** The strongest spin, either way. */
    public float maxSpin() {
        return maxSpin;
    }
}
