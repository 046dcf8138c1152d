package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.arena.zodiac.api.ZodiacOffer;

/**
 * Receives the result of a zodiac unlock purchase: the offer to show next and the store's offers.
 */
public interface ZodiacOfferCallback {
    void onSuccess(ZodiacOffer firstOffer, Array<ZodiacOffer> allOffers);

    void onFailure();
}
