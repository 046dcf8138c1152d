/*
 * Holds an optional game mode id and its data map read from a song; when the song fails the `a`
 * check for "mode", both getters return null.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

public final class GameMode implements ModeSettings {
    private GdxMap<String, Object> data;
    private String id;

    private GameMode() {
    }

    public static ModeSettings load(GdxMap<String, Object> songData) {
        GameMode mode = new GameMode();
        if (songData.a("mode")) {
            mode.id = songData.g("mode").i("id");
            mode.data = songData.g("mode").g("data");
        }
        return mode;
    }

    @Override
    public GdxMap<String, Object> getData() {
        return data;
    }

    @Override
    public String getId() {
        return id;
    }
}
