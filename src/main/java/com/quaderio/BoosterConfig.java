package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * The effect of a booster: its type and how long it lasts, in seconds.
 */
public class BoosterConfig {
    private final String type;
    private final float duration;

    public BoosterConfig(String type, float duration) {
        this.type = type;
        this.duration = duration;
    }

    /**
     * Reads the "id" and "duration" entries of an effect map; a missing duration is 0.
     */
    public static BoosterConfig fromMap(ObjectMap<String, Object> map) {
        final Object duration = map.b("duration");
        return new BoosterConfig((String) map.b("id"), duration instanceof Number ? ((Number) duration).floatValue() : 0f);
    }

    public String getType() {
        return type;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return type + "(" + duration + ")";
    }
}
