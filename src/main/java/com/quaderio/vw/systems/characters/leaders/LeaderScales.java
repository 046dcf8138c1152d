/*
 * Config provider read from the "leader_scales" path, holding per-leader distance, scale and
 * shadow values in maps keyed by string.
 */
package com.quaderio.vw.systems.characters.leaders;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;

/**
 * Per-leader distance, scale and shadow values.
 */
public class LeaderScales implements ConfigManager.ConfigProvider {

    private final ObjectMap<String, Float> distances;
    private final ObjectMap<String, Float> scales;
    private final ObjectMap<String, Float> shadows;

    /**
     * All three maps start empty here.
     */
    public LeaderScales() {
        this.distances = new ObjectMap<>();
        this.scales = new ObjectMap<>();
        this.shadows = new ObjectMap<>();
    }

    @Override
    public String getPath() {
        return "leader_scales";
    }

    /**
     * Not implemented
     */
    @Override
    public void onLoaded() {
    }
}
