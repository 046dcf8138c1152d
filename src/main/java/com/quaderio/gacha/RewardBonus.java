/*
 * Data holder for a spin-count bonus track, built from a gacha's bonus map by
 * Gacha.getRewardBonus, with checkpoints listing rewards along the way.
 */
package com.quaderio.gacha;

import com.badlogic.gdx.utils.Array;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class RewardBonus implements Serializable {
    public static class Checkpoint implements Serializable {
        public String text;
        public float percentage;
        public boolean completed;
        public Array<Reward> rewards;
        public int trophies;
    }

    public String title;
    public int currentSpins;
    public int totalSpins;
    public int spinsNeeded;
    public float progress;
    /**
     * Raw duration, which Gacha.getRewardBonus turns into expiryDate from the Gacha's creation
     * time when positive.
     */
    public int seconds;
    public TimeUtils.Timestamp expiryDate;

    public Array<Checkpoint> checkpoints;
}
