/*
 * Forwards ad-network setup and video offer display to the offers service of the platform layer
 * held by GameContext.
 */
package com.quaderio;

import com.quaderio.platform.OffersOS;

public class OfferAdBridge {
    public static void registerAdNetwork(OffersOS.AdNetwork network, Task listener) {
        GameContext.getOs().getOffers().initNetwork(network, listener);
    }

    public static void applyOfferFlag(AdOffersCallback listener, boolean allowAbort) {
        GameContext.getOs().getOffers().showVideo(listener, allowAbort);
    }
}
