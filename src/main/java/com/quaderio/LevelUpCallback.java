package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.arena.zodiac.api.ZodiacOffer;

/**
 * Receives the result of a zodiac level-up purchase: whether it succeeded, the offer to show next
 * and the store's offers.
 */
public interface LevelUpCallback {
    void onError();

    void onResult(boolean levelUpSuccess, ZodiacOffer offer, Array<ZodiacOffer> offers);
}
