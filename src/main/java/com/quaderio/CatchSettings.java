package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

/**
 * The settings of one catch game, read from the parameters that open it.
 */
public class CatchSettings {
    /** True when the game runs on its own, without a surrounding game context. */
    public boolean standalone;

    private final float catchZ;

    public CatchSettings(GdxMap<String, Object> params) {
        final Object z = params != null ? params.b("catch_z") : null;
        this.catchZ = z instanceof Number ? ((Number) z).floatValue() : 0f;
    }

    /**
     * The depth at which a thrown disc can catch the monster.
     */
    public float catchZ() {
        return catchZ;
    }
}
