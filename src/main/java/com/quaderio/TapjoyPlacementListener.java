/*
 * Receives Tapjoy placement events and forwards them to callbacks for one of three uses, chosen by
 * the constructor: offerwall success and cancel actions, a rewarded-video callback, or an
 * interstitial listener with a close action. Fields for the other uses stay null and are either
 * skipped or passed as null to Task.Invoker.run. A successful request is shown straight away, and
 * dismissal or failure is then reported to whichever callbacks are set.
 */
package com.quaderio;

import com.quaderio.advert.InterstitialAdListener;
import com.quaderio.debug.Log;
import com.quaderio.platform.OffersOS;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

public class TapjoyPlacementListener implements TJPlacementListener {

    private static final Log LOG = new Log("AndroidTapjoyPlacementListener", true, true, true);

    private Action offerwallCallback;
    private AdOffersCallback rewardedCallback;
    private Action closeCallback;
    private InterstitialAdListener interstitialListener;

    public TapjoyPlacementListener(final Action success, final Action cancel) {
        LOG.verbose("Creating placement listener for offerwall");
        this.offerwallCallback = success;
        this.closeCallback = cancel;
    }

    public TapjoyPlacementListener(AdOffersCallback adOffersCallback) {
        LOG.verbose("Creating placement listener for rewarded ad");
        this.rewardedCallback = adOffersCallback;
    }

    public TapjoyPlacementListener(final InterstitialAdListener interstitialListener, Action closeCallback) {
        LOG.verbose("Creating placement listener for interstitial");
        this.interstitialListener = interstitialListener;
        this.closeCallback = closeCallback;
    }

    @Override
    public void onContentDismiss(final TJPlacement placement) {
        LOG.verbose("onContentDismiss");
        // On dismiss, the offerwall success action runs before the close action, and a rewarded
        // video is reported completed. onRewardRequest does not affect this.
        Task.Invoker.run(offerwallCallback);
        Task.Invoker.run(closeCallback);

        if (rewardedCallback != null) {
            rewardedCallback.onAdCompleted(OffersOS.AdNetwork.TAPJOY, null);
        }

        if (interstitialListener != null) {
            interstitialListener.onAdClosed(OffersOS.AdNetwork.TAPJOY);
        }
    }

    @Override
    public void onContentReady(final TJPlacement placement) {
        LOG.verbose("onContentReady");

        // Only interstitials react to content being ready; the other uses ignore it.
        if (interstitialListener != null) {
            LOG.verbose("interstitialAdListener#onLoadSucceeded");
            Analytics.track("client_ad,interstitial,finish_load");
            interstitialListener.onLoadSucceeded();
        }
    }

    @Override
    public void onContentShow(final TJPlacement placement) {
        LOG.verbose("onContentShow");
    }

    @Override
    public void onClick(TJPlacement placement) {

    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        LOG.verbose("onPurchaseRequest");
    }

    @Override
    public void onRequestFailure(TJPlacement placement, final TJError error) {
        LOG.verbose("onRequestFailure");
        // A failure runs the close action but never the offerwall success action. For
        // interstitials, this clears the stored placement in TapjoyOffers.
        Task.Invoker.run(closeCallback);
        if (rewardedCallback != null) {
            rewardedCallback.onAdFailed(OffersOS.AdNetwork.TAPJOY, null, error.message);
        }

        if (interstitialListener != null) {
            interstitialListener.onLoadFailed(InterstitialAdListener.InterstitialLoadError.DEFAULT);
        }
    }

    @Override
    public void onRequestSuccess(final TJPlacement placement) {
        LOG.verbose("onRequestSuccess");
        // Content is shown as soon as the request succeeds, for every use, including interstitials
        // requested through loadInterstitial.
        placement.showContent();
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        LOG.verbose("onRewardRequest");

    }
}
