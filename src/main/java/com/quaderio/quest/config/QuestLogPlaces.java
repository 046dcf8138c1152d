/*
 * Config provider read from the "questLogPlaces" path; after loading, the place list is copied
 * into a HashSet, which drops duplicate names.
 */
package com.quaderio.quest.config;

import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ConfigManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Config listing the quest log places, loaded from "questLogPlaces".
 */
public class QuestLogPlaces implements ConfigManager.ConfigProvider {
    private Array<String> places;
    /**
     * Derived from places in onLoaded, so it stays null until that hook has run.
     */
    private transient Set<String> placesSet;

    public Array<String> getPlaces() {
        return places;
    }

    @Override
    public void onLoaded() {
        placesSet = new HashSet<>(Arrays.asList(places.toArray(String.class)));
    }

    @Override
    public String getPath() {
        return "questLogPlaces";
    }
}
