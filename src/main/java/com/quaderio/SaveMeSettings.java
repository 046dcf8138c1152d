package com.quaderio;

/**
 * A save-me offer as the song data sets it: its price, how long it stays open and whether an ad
 * may pay for it.
 */
public interface SaveMeSettings extends SaveMeOffer {
    float getTime();

    boolean isAdEnabled();

    @Override
    default boolean isVideoAvailable() {
        return isAdEnabled();
    }
}
