package com.quaderio;

import com.quaderio.player.items.Price;

/**
 * The price of a save-me, and whether a video can pay for it instead.
 */
public interface SaveMeOffer extends Scoreboard {
    Price getPrice();

    boolean isVideoAvailable();
}
