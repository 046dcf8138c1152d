package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

/**
 * The record of an earlier game as the match config gives it.
 */
public class ConfigGameRecord implements GameRecord {
    private final GdxMap<String, Object> data;

    public ConfigGameRecord(GdxMap<String, Object> data) {
        this.data = Preconditions.checkNotNull(data);
    }
}
