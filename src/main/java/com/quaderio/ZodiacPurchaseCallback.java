package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.arena.zodiac.api.ZodiacOffer;

/**
 * Told how a zodiac purchase ended. On success it gets the offer bought and the store's new list
 * of offers; a callback overrides one of the two success forms.
 */
public abstract class ZodiacPurchaseCallback {
    public abstract void onFailure();

    /**
     * byUnlocking tells whether the purchase unlocked the zodiac rather than levelling it.
     */
    public void onSuccess(boolean byUnlocking, ZodiacOffer firstOffer, Array<ZodiacOffer> allOffers) {
        onSuccess(firstOffer, allOffers);
    }

    public void onSuccess(ZodiacOffer unlocked, Array<ZodiacOffer> offers) {
    }
}
