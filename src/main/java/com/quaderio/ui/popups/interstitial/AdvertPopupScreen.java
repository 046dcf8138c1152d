package com.quaderio.ui.popups.interstitial;

import com.quaderio.App;
import com.quaderio.InterstitialAdPopup;
import com.quaderio.InterstitialAdPopupScreen;
import com.quaderio.Task;
import com.quaderio.platform.OffersOS;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

/**
 * Screen containing a {@link InterstitialAdPopup}
 *
 * @see {@link AdvertPopupData}
 */
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor(originY = .1f)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class AdvertPopupScreen extends ControllerScreen<InterstitialAdPopup, InterstitialAdPopup.InterstitialAdPopupView, InterstitialAdPopupScreen> {

    /**
     * Instantiate a new instance of {@link AdvertPopupScreen}
     *
     * @param callback listener for ad completion events
     * @param app      the {@link App} that is running the ad
     */
    public AdvertPopupScreen(App app, final AdvertisementManager.AdType type,
            Task.Consumer2<AdvertisementManager.ClaimCompleteReason, OffersOS.AdNetwork> callback) {
        // The ad popup presenter gets the app, the ad type and the completion callback; the
        // callback receives the claim reason and the ad network that served the ad.
        super(new InterstitialAdPopup(app, type, callback), new InterstitialAdPopupScreen());
    }
}
