/*
 * Holds a chest's closed and open image URLs and its list of rewards, filled from a string-keyed
 * map. readFields lets the base class fill the annotated URL fields first, then builds the rewards
 * with Reward::fromMap. equals compares both URLs, allowing for null, and then the reward arrays.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.vw.api.Reward;

/**
 * Chest image URLs are filled from JSON by the base class through the serialized field names;
 * rewards are loaded by hand in readFields.
 */
public class ChestConfig extends AnnotatedDataObject<Object> {
    @AnnotatedDataObject.SerializedField(name = "closed_chest_url")
    private String closedChestUrl;

    @AnnotatedDataObject.SerializedField(name = "open_chest_url")
    private String openChestUrl;

    /**
     * Starts as an empty array, so it is never null even when the map has no rewards entry.
     */
    private Array<Reward> rewards = new Array<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChestConfig that = (ChestConfig) o;

        // Each URL counts as equal when both are null or both hold equal strings.
        if (closedChestUrl != null ? !closedChestUrl.equals(that.closedChestUrl) : that.closedChestUrl != null) {
            return false;
        }
        if (openChestUrl != null ? !openChestUrl.equals(that.openChestUrl) : that.openChestUrl != null) {
            return false;
        }
        return rewards.equals(that.rewards);
    }

    public String getClosedChestUrl() {
        return closedChestUrl;
    }

    public String getOpenChestUrl() {
        return openChestUrl;
    }

    public Array<Reward> getRewards() {
        return rewards;
    }

    @Override
    public void readFields(GdxMap<String, Object> json) {
        // The base class fills the serialized fields before the rewards are handled.
        super.readFields(json);

        // Only when this check on the "rewards" key passes is the default empty array replaced.
        if (json.a("rewards")) {
            this.rewards = json.h("rewards").a(Reward::fromMap);
        }
    }
}
