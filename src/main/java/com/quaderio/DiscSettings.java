package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxMap;

/**
 * The settings of the disc of a catch game, read from the parameters that open the game; a
 * missing value is zero.
 */
public class DiscSettings {
    private final Vector2 screenPosition;
    private final float z;
    private final float particleThreshold;
    private final float followRate;

    public DiscSettings(GdxMap<String, Object> params) {
        this.screenPosition = new Vector2(number(params, "disc_screen_x"), number(params, "disc_screen_y"));
        this.z = number(params, "disc_z");
        this.particleThreshold = number(params, "particle_threshold");
        this.followRate = number(params, "follow_rate");
    }

    private static float number(GdxMap<String, Object> params, String key) {
        final Object value = params != null ? params.b(key) : null;
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    /** Where the disc rests on the screen, in screen units. */
    public Vector2 screenPosition() {
        return screenPosition;
    }

    /** The depth at which the disc rests. */
    public float getRestDepth() {
        return z;
    }

    /** The spin speed above which the disc gives off particles. */
    public float particleThreshold() {
        return particleThreshold;
    }

    /** How fast the disc follows the finger. */
    public float followRate() {
        return followRate;
    }
}
