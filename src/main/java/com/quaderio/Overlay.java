package com.quaderio;

import com.quaderio.vw.api.Reward;

/**
 * An overlay that a match shows over the game, with the reward it shows; its textures are loaded
 * with the game's bundle.
 */
public class Overlay {
    private final Reward reward;

    public Overlay(Reward reward) {
        this.reward = reward;
    }

    public Reward getReward() {
        return reward;
    }
}
