/*
 * Controller that shows an interstitial ad once a view is attached and reports the outcome to
 * claimListener. Only AdType.INTERSTITIAL leads to an ad request; for other types showAd does
 * nothing and the listener is not called. Whether the ad finishes, fails to load or is not
 * available, onAdFinished resumes music, reports WATCHED_ADS or NO_CACHED_ADS with the network,
 * preloads the next interstitial and refreshes the screen.
 */
package com.quaderio;

import com.quaderio.advert.InterstitialAdListener;
import com.quaderio.debug.Log;
import com.quaderio.platform.OffersOS;
import com.quaderio.ui.popups.interstitial.AdvertisementManager;

public class InterstitialAdPopup extends ControllerBase<InterstitialAdPopup.InterstitialAdPopupView> {
    public interface InterstitialAdPopupView extends ControllerBase.ControllerState {

    }

    private AdvertisementManager.AdType adType;
    private Task.Consumer2<AdvertisementManager.ClaimCompleteReason, OffersOS.AdNetwork> claimListener;

    public InterstitialAdPopup(App app, AdvertisementManager.AdType adType, Task.Consumer2<AdvertisementManager.ClaimCompleteReason, OffersOS.AdNetwork> claimListener) {
        super(app);
        this.adType = adType;
        this.claimListener = claimListener;
    }

    @Override
    public void onAttach() {
        // No ad is requested while no view is attached.
        if (state != null) {
            showAd();
        }
    }

    /**
     * Steps run in this order: music, claim listener, reload, then refreshScreen last, so the
     * listener runs before the screen changes.
     */
    private void onAdFinished(boolean watched, OffersOS.AdNetwork network) {
        app.findManager(MusicPlayback.class).resumeMusic();
        Task.Functions.accept(claimListener, watched ? AdvertisementManager.ClaimCompleteReason.WATCHED_ADS : AdvertisementManager.ClaimCompleteReason.NO_CACHED_ADS, network);
        if (adType == AdvertisementManager.AdType.INTERSTITIAL) {
            app.findManager(AdvertisementManager.class).loadInterstitial();
        }
        refreshScreen();
    }

    private void showAd() {
        Log.logVerboseObject("Show advertisement");
        if (adType == AdvertisementManager.AdType.INTERSTITIAL) {
            showInterstitial();
        }
    }

    private void showInterstitial() {
        Log.logVerboseObject("Show interstitial advertisement");
        // When no interstitial is ready, the outcome is reported at once as not watched, without
        // calling showInterstitial.
        if (app.getOsInstance().getAds().hasInterstitial()) {
            Log.logVerboseObject("Can show interstitial advertisement");
            app.getOsInstance().getAds().showInterstitial(new InterstitialAdListener() {
                @Override
                public void onInterstitialFinished(OffersOS.AdNetwork network) {
                    Log.logVerboseFormat("%s interstitial advertisement popup finished", network);
                    onAdFinished(true, network);
                }

                // Showing the ad triggers nothing; the outcome comes only from
                // onInterstitialFinished or onInterstitialLoadFailed.
                @Override
                public void onInterstitialShown() {

                }

                // A load failure is reported to the claim listener as NO_CACHED_ADS with no
                // network.
                @Override
                public void onInterstitialLoadFailed(InterstitialAdListener.InterstitialLoadError error) {
                    onAdFinished(false, null);
                }
            });
        } else {
            Log.logVerboseObject("Can not show interstitial advertisement");
            onAdFinished(false, null);
        }
    }
}
