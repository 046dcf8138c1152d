/*
 * Tags two offer kinds, each with a fixed region name string.
 */
package com.quaderio.ui.purchasing;

public enum OfferType {

    OFFER("goldOffers"),
    VIDEO("goldVideos");

    String regionName;

    OfferType(String regionName) {
        this.regionName = regionName;
    }
}
