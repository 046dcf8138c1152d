package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

/**
 * The game mode a song is played in: its id and the mode's own data.
 */
public interface ModeSettings {
    String getId();

    GdxMap<String, Object> getData();
}
