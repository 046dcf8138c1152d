/*
 * Config provider read from the "battlerHacks" path, holding default, animation and image maps;
 * onLoaded does nothing, so the two caches stay empty.
 */
package com.quaderio.ui.config;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public strictfp class BattlerHacks implements ConfigManager.ConfigProvider {
    private ObjectMap<String, Object> defaults;
    private ObjectMap<String, Object> animations;
    private ObjectMap<String, Object> images;

    /**
     * Marked transient so serialization skips the caches.
     */
    private final transient Map<String, Object> animationCache = new HashMap<>();
    private final transient Map<String, Object> imageCache = new HashMap<>();

    @Override
    public String getPath() {
        return "battlerHacks";
    }

    @Override
    public void onLoaded() {
    }
}
