package com.quaderio;

import com.quaderio.vw.api.Reward;

/**
 * One collectible of a song, placed on a note: a single item of the given key.
 */
public class CollectibleItem {
    private final String key;
    private Reward reward;

    public CollectibleItem(String key) {
        this.key = Preconditions.checkNotNull(key);
    }

    public String getKey() {
        return key;
    }

    /**
     * The reward that collecting this item gives: one item of its key.
     */
    public Reward getReward() {
        if (reward == null) {
            reward = new Reward();
            reward.type = "item";
            reward.id = key;
            reward.amount = 1;
        }
        return reward;
    }

    @Override
    public String toString() {
        return key;
    }
}
