package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.vw.api.Reward;

/**
 * The rewards of a dance game.
 */
public class Rewards extends RewardSet {
    public Rewards(final Array<Reward> all, final Array<Reward> lootDrops) {
        super(all, lootDrops);
    }
}
