package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.arena.zodiac.api.ZodiacOffer;

/**
 * Told how a zodiac purchase ended. On success it gets the offer bought and the store's new list
 * of offers; a callback overrides one of the two success forms.
 */
public abstract class ZodiacPurchaseCallback implements ZodiacUnlockCallback {
    public abstract void onFailure();

    /**
     * byUnlocking tells whether the purchase succeeded (a level bought may fail), the result that the store's view plays.
     */
    public void onSuccess(boolean byUnlocking, ZodiacOffer firstOffer, Array<ZodiacOffer> allOffers) {
        onSuccess(firstOffer, allOffers);
    }

    public void onSuccess(ZodiacOffer unlocked, Array<ZodiacOffer> offers) {
    }

    /** An unlock that succeeded is a success; any other result is a failure. */
    @Override
    public void onResult(boolean levelUpSuccess, ZodiacOffer offer, Array<ZodiacOffer> offers) {
        if (levelUpSuccess) {
            onSuccess(true, offer, offers);
        } else {
            onFailure();
        }
    }

    @Override
    public void onError() {
        onFailure();
    }

    /** The player declined to pay, so nothing was bought and nothing failed. */
    @Override
    public void onCancel() {
    }
}
