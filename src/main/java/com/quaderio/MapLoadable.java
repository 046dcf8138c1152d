package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

/**
 * An object that fills itself from a map of parsed JSON data. An implementer overrides one of the
 * two methods; each of them stands for the other.
 */
public interface MapLoadable {
    default void load(GdxMap<String, Object> map) {
        populate(map);
    }

    default void populate(GdxMap<String, Object> map) {
        load(map);
    }
}
