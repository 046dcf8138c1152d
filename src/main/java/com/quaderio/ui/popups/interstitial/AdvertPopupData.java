package com.quaderio.ui.popups.interstitial;

import java.io.Serializable;

/**
 * Definition for the advert popup config received from the server.
 */
public class AdvertPopupData implements Serializable {

    /**
     * Type of the ad to display
     *
     * @see {@link AdvertisementManager.AdType}
     */
    public AdvertisementManager.AdType advertType;

}
