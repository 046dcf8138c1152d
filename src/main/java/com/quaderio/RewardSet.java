package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.vw.api.Reward;

/**
 * The rewards of a game: all of them, and the loot drops among them that appear during play.
 */
public class RewardSet {
    private final Array<Reward> all;
    private final Array<Reward> lootDrops;

    public RewardSet(final Array<Reward> all, final Array<Reward> lootDrops) {
        this.all = all;
        this.lootDrops = lootDrops;
    }

    public Array<Reward> getAll() {
        return all;
    }

    public Array<Reward> getLootDrops() {
        return lootDrops;
    }
}
