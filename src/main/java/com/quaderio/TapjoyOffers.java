/*
 * Drives Tapjoy placements for interstitials, the offerwall and rewarded video through one shared
 * placement field. Each request builds a placement named InterstitialVideo, Offerwall or Reward,
 * with a TapjoyPlacementListener carrying the caller's callbacks, stores it and calls
 * requestContent; the listener then handles the results. Every request replaces the stored
 * placement, so isInterstitialReady and showInterstitial act on the most recent request of any
 * kind.
 */
package com.quaderio;

import com.quaderio.advert.InterstitialAdListener;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.platform.OffersOS;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

/**
 * Implementation of {@link AdOffers} interface for Tapjoy.  Supports showing offers, video ads and
 * interstitial ads.
 */
public class TapjoyOffers implements AdOffers {

    private TJPlacement placement;
    private static final Log LOG = new Log("AndroidTapjoyOffers", true, true, true);

    @Override
    public void initialize() {

    }

    @Override
    public boolean isInterstitialReady() {
        return placement != null && placement.isContentReady();
    }

    @Override
    public void loadInterstitial(InterstitialAdListener interstitialAdListener) {
        // Without a connection the listener gets DEFAULT at once, and the stored placement is left
        // as it was.
        if (!Tapjoy.isConnected()) {
            Log.logError("Tapjoy not connected, cannot show interstitial.");
            interstitialAdListener.onLoadFailed(InterstitialAdListener.InterstitialLoadError.DEFAULT);
            return;
        }

        // clearPlacement is passed as the listener's close callback, so a dismissed or failed
        // interstitial leaves placement null.
        placement = Tapjoy.getPlacement("InterstitialVideo", new TapjoyPlacementListener(interstitialAdListener, this::clearPlacement));
        placement.requestContent();
    }

    @Override
    public OffersOS.AdNetwork getAdNetwork() {
        return OffersOS.AdNetwork.TAPJOY;
    }

    @Override
    public void init(String userId) {
        Tapjoy.setUserID(userId);
    }

    @Override
    public void showInterstitial(final InterstitialAdListener interstitialAdListener) {
        LOG.verbose("showInterstitial");
        // Before any load, or after clearPlacement, a non-fatal error is logged and nothing is
        // shown.
        if (placement == null) {
            AppUtils.logNonFatal((Throwable) new IllegalStateException("Load interstitial should be called first"));
            return;
        }

        placement.showContent();
    }

    @Override
    public void showOfferwall(final Action success, final Action cancel) {
        LOG.verbose("showOffer");

        // Only the success action runs when not connected; cancel does not run.
        if (!Tapjoy.isConnected()) {
            Log.logError("Tapjoy not connected, cannot show offers.");
            Action.Functions.run(success);
            return;
        }

        placement = Tapjoy.getPlacement("Offerwall", new TapjoyPlacementListener(success, cancel));
        placement.requestContent();
    }

    @Override
    public void showRewardedVideo(final AdOffersCallback adOffersCallback, boolean showLoadingDialog, final String adUnitId) {
        LOG.verbose("showVideo");
        // When not connected, the failure is reported at once with its own message.
        if (!Tapjoy.isConnected()) {
            Log.logError("Tapjoy not connected, cannot show video.");
            adOffersCallback.onAdFailed(OffersOS.AdNetwork.TAPJOY, null, "Tapjoy isn't connected");
            return;
        }

        placement = Tapjoy.getPlacement("Reward", new TapjoyPlacementListener(adOffersCallback));
        placement.requestContent();
    }

    private void clearPlacement() {
        placement = null;
    }

    @Override
    public boolean isVideoAvailable() {
        return false;
    }

    @Override
    public boolean isRewardUnavailable() {
        return false;
    }

    @Override
    public boolean isOfferAvailable() {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
