package com.quaderio;

import com.quaderio.arena.zodiac.api.ZodiacOffer;

/**
 * Loads the zodiac store's offers and runs its purchases; results are posted as the events below
 * or passed to the given callbacks.
 */
public abstract class ZodiacStoreManager {
    /** Posted when the offers of a store have been loaded; offer is the first of them. */
    public static class OffersLoaded extends Event {
        public final ZodiacOffer offer;

        public OffersLoaded(ZodiacOffer offer) {
            this.offer = offer;
        }
    }

    /** Posted when an offer has been picked to be shown. */
    public static class OfferSelected extends Event {
        public final ZodiacOffer offer;

        public OfferSelected(ZodiacOffer offer) {
            this.offer = offer;
        }
    }

    /** Posted when a single requested offer has been loaded. */
    public static class OfferLoaded extends Event {
        public final ZodiacOffer offer;

        public OfferLoaded(ZodiacOffer offer) {
            this.offer = offer;
        }
    }

    /** Posted when a single offer could not be loaded. */
    public static class OfferRequestFailed extends Event {
    }

    /** Posted when the list of offers has changed. */
    public static class OffersChanged extends Event {
    }

    /** Posted when the store cannot be opened for the requested zodiac. */
    public static class StoreClosed extends Event {
    }

    /** Requests the offer with the given id; the answer is posted as OfferLoaded or OfferRequestFailed. */
    public abstract void sendRequest(String offerId);

    public abstract void fuse(String offerId, ZodiacFuseCallback callback);

    public abstract void unlock(String offerId, ZodiacUnlockCallback callback);

    public abstract void purchaseLevel(String offerId, ZodiacPurchaseCallback callback);

    public abstract void purchaseUnlock(String offerId, ZodiacOfferCallback callback);
}
