/*
 * Connects the ironSource SDK to the game's AdOffers interface for interstitials, rewarded video
 * and the offerwall. init hands the SDK the app id from the IronSourceAppId config entry, an
 * optional user id, and this object once for each of its three listener interfaces. The load and
 * show methods store the caller's listener, callback or actions in fields and then trigger the
 * SDK. Most SDK callbacks track an analytics event. The callbacks that touch shared state hop to
 * the main thread through ThreadUtils.runOnMainThread, where they update the flags and invoke the
 * stored listener, callback or actions.
 */
package com.quaderio;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.quaderio.advert.InterstitialAdListener;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OS;
import com.quaderio.platform.OffersOS;

import java.util.HashMap;
import java.util.UUID;

/**
 * Integrates basic ironSource advertising to show interstitials, rewarded video, and the ironSource offerwall
 */
public class IronSourceAds implements IronSourceRewardedListener, IronSourceInterstitialListener, IronSourceOfferwallListener, AdOffers {
    private final Log log = new Log(IronSourceAds.class, true, true, true);
    private final Activity activity;
    private final String appId;

    private InterstitialAdListener interstitialListener;
    /**
     * Recomputed on each showRewardedVideo call, set by errors 524 and 526, and cleared by other
     * error codes or by availability turning true. isRewardUnavailable returns it.
     */
    private boolean rewardUnavailable;
    /**
     * Latched true by onRewardedGranted, then read and reset by onRewardedClosed, both on the main
     * thread. A close without a grant therefore counts as an unfinished video.
     */
    private boolean rewardGranted;
    /**
     * Stored only when a video is actually shown, and not cleared afterwards. The close and error
     * callbacks report to it.
     */
    private AdOffersCallback rewardCallback;
    /**
     * Stored only when the offerwall is shown; run by the closed, shown and failed callbacks.
     */
    private Action offerCallback;
    /**
     * Also run when an interstitial closes, so the latest offerwall cancel action fires then too.
     */
    private Action offerCloseCallback;

    public IronSourceAds(Activity activity, OS os, String identifier) {
        this.activity = activity;
        // Read once here; init later passes it to the SDK together with the three ad units.
        this.appId = os.getConfig("IronSourceAppId");
    }

    @Override
    public void initialize() {
        IronSourceIntegration.check(activity);
    }

    @Override
    public boolean isInterstitialReady() {
        return IronSource.d();
    }

    @Override
    public void loadInterstitial(InterstitialAdListener interstitialAdListener) {
        Analytics.track("server_ad,interstitial,request_load");
        // The listener is replaced before the load starts, so load callbacks report to this
        // caller.
        interstitialListener = interstitialAdListener;
        IronSource.b();
    }

    @Override
    public OffersOS.AdNetwork getAdNetwork() {
        return OffersOS.AdNetwork.IRONSOURCE;
    }

    @Override
    public void onOfferwallError(final AdError error) {
        // Offerwall errors are only tracked and logged; no stored action runs.
        Analytics.track("client_ad,offer,did_fail_to_receive_offerwall_credits_with_error", "error", error.getMessage());
        log.error(error.getMessage());
    }

    @Override
    public void onInterstitialClosed() {
        log.verbose("onInterstitialAdClosed");
        Analytics.track("client_ad,interstitial,finish_ad");
        ThreadUtils.runOnMainThread(() -> {
            if (interstitialListener != null) {
                interstitialListener.onAdClosed(getAdNetwork());
            }
            Action.Functions.run(offerCloseCallback);
        });
    }

    @Override
    public void onInterstitialLoadFailed(final AdError error) {
        log.verboseFormat("Interstitial load failed, error=%s", (error != null) ? error.getMessage() : "none");
        Analytics.track("client_ad,interstitial,error", "error_code", String.format("%d", error.getCode()));
        ThreadUtils.runOnMainThread(() -> {
            if (interstitialListener != null) {
                interstitialListener.onLoadFailed(InterstitialAdListener.InterstitialLoadError.LOAD_IN_PROGRESS);
            }
        });
    }

    @Override
    public void onInterstitialOpened() {
        log.verbose("Interstitial ad opened");
    }

    @Override
    public void onInterstitialLoaded() {
        Log.logVerboseObject("interstitial is ready");
        Analytics.track("client_ad,interstitial,finish_load");
        ThreadUtils.runOnMainThread(() -> {
            if (interstitialListener != null) {
                interstitialListener.onLoadSucceeded();
            }
        });
    }

    @Override
    public void onInterstitialShowFailed(final AdError error) {
        log.verbose("Interstitial ad show failed");
        // A show failure is reported through the load-failure callback with NO_FILL.
        Analytics.track("client_ad,interstitial,error", "error_code", String.format("%d", error.getCode()));
        ThreadUtils.runOnMainThread(() -> {
            if (interstitialListener != null) {
                interstitialListener.onLoadFailed(InterstitialAdListener.InterstitialLoadError.NO_FILL);
            }
        });
    }

    @Override
    public void onInterstitialShown() {
        log.verbose("Interstitial ad show succeeded");
    }

    @Override
    public boolean onOfferwallCredits(final int credits, final int totalCredits, final boolean totalCreditsFlag) {
        Analytics.track("client_ad,offer,did_receive_offerwall_credits");
        return false;
    }

    @Override
    public void onOfferwallAvailabilityChanged(final boolean available) {
        Analytics.track("client_ad,offer,has_changed_availability");
    }

    @Override
    public void onOfferwallClosed() {
        Analytics.track("client_ad,offer,did_close");
        // Closed, shown and failed each run success and then cancel. Neither field is cleared, so
        // a second callback for the same offerwall runs both again.
        ThreadUtils.runOnMainThread(() -> {
            Action.Functions.run(offerCallback);
            Action.Functions.run(offerCloseCallback);
        });
    }

    @Override
    public void onOfferwallShown() {
        Analytics.track("client_ad,offer,did_show");
        ThreadUtils.runOnMainThread(() -> {
            Action.Functions.run(offerCallback);
            Action.Functions.run(offerCloseCallback);
        });
    }

    @Override
    public void onOfferwallFailed(final AdError error) {
        Analytics.track("client_ad,offer,error", "error_code", String.format("%d", error.getCode()));
        ThreadUtils.runOnMainThread(() -> {
            Action.Functions.run(offerCallback);
            Action.Functions.run(offerCloseCallback);
        });
    }

    @Override
    public void onRewardedEarned(RewardPlacement placement) {
        Log.logVerboseObject("IS rewarded video ad rewarded " + placement);
    }

    @Override
    public void onRewardedClosed() {
        Log.logVerboseObject("IS rewarded video ad closed");
        ThreadUtils.runOnMainThread(() -> {
            // Example: granted then closed reports onAdCompleted and tracks finish_ad, while
            // closed without a grant reports onAdFailed with videoNotCompleted.
            if (rewardCallback != null) {
                if (rewardGranted) {
                    Analytics.track("client_ad,rewarded,finish_ad");
                    rewardCallback.onAdCompleted(OffersOS.AdNetwork.IRONSOURCE, null);
                } else {
                    rewardCallback.onAdFailed(OffersOS.AdNetwork.IRONSOURCE, null, Strings.videoNotCompleted);
                }
            }
            // Reset even when no callback is stored, so the next video starts ungranted.
            rewardGranted = false;
        });
    }

    @Override
    public void onRewardedEnded() {
        Log.logVerboseObject("IS rewarded video ad ended");
    }

    @Override
    public void onRewardedOpened() {
        Log.logVerboseObject("IS rewarded video ad opened");
    }

    @Override
    public void onRewardedGranted(RewardPlacement placement) {
        Log.logVerboseObject("IS rewarded video ad rewarded " + placement);
        // Set on the main thread, where onRewardedClosed reads it.
        ThreadUtils.runOnMainThread(() -> rewardGranted = true);
    }

    @Override
    public void onRewardedError(AdError error) {
        Log.logVerboseObject("IS error " + error);
        ThreadUtils.runOnMainThread(() -> {
            // error codes 524 and 526 mark the rewarded video as unavailable
            rewardUnavailable = error.getCode() == 524 || error.getCode() == 526;
            if (rewardCallback != null) {
                // Example: code 520 reports videoError and clears the flag, 526 reports
                // videoUnavailable and sets it, and any other code reports videoUnavailable and
                // clears it.
                String str = error.getCode() == 520 ? Strings.videoError : Strings.videoUnavailable;
                rewardCallback.onAdFailed(OffersOS.AdNetwork.IRONSOURCE, null, str);
            }
        });
    }

    @Override
    public void onRewardedStarted() {
        Log.logVerboseObject("IS rewarded video ad started");
    }

    @Override
    public void onRewardedAvailabilityChanged(boolean isAvailable) {
        Log.logVerboseObject("IS rewarded video availability changed " + isAvailable);
        ThreadUtils.runOnMainThread(() -> {
            // Only a change to available clears the flag; a change to unavailable leaves it as it
            // was.
            if (isAvailable) {
                rewardUnavailable = false;
            }
        });
    }

    @Override
    public boolean isRewardUnavailable() {
        return rewardUnavailable;
    }

    @Override
    public void init(String gameServerUserId) {
        // The lambda passes each message it receives to log.debug, ignoring tag and level.
        IronSource.a((tag, message, level) -> log.debug(message));

        // With a null user id, the SDK call for it is skipped.
        if (gameServerUserId != null) {
            IronSource.a(gameServerUserId);
        }

        IronSource.a(activity, appId, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);

        // The casts pick the overload for each listener interface this class implements.
        IronSource.a((IronSourceRewardedListener) this);
        IronSource.a((IronSourceInterstitialListener) this);
        IronSource.a((IronSourceOfferwallListener) this);
    }

    @Override
    public void showInterstitial(InterstitialAdListener interstitialAdListener) {
        Log.logVerboseObject("IS attempting to show interstitial");
        Analytics.track("client_ad,interstitial,show_ad");
        // Stored so that the close callback reaches this caller.
        interstitialListener = interstitialAdListener;
        IronSource.c();
    }

    @Override
    public void showOfferwall(final Action success, final Action cancel) {
        Log.logVerboseObject("IS attempting to show offerwall");
        if (IronSource.f()) {
            // kept until the offerwall callbacks run them
            this.offerCallback = success;
            this.offerCloseCallback = cancel;
            IronSource.e();
        } else {
            // With no offerwall to show, both actions run at once.
            Action.Functions.run(success);
            Action.Functions.run(cancel);
        }
    }

    @Override
    public void showRewardedVideo(final AdOffersCallback callback, boolean showLoadingDialog, final String name) {
        Log.logVerboseObject("IS attempting to show a video");
        // Recomputed from the SDK on every call, so a value left by earlier errors is replaced.
        rewardUnavailable = !IronSource.a();
        if (rewardUnavailable) {
            // The unavailable path reports at once and leaves rewardCallback holding any earlier
            // callback.
            if (callback != null) {
                callback.onAdFailed(getAdNetwork(), null, Strings.videoUnavailable);
            }
        } else {
            rewardCallback = callback;
            // A fresh random view_id is handed to the SDK before each show.
            addViewId();
            Analytics.track("client_ad,rewarded,show_ad");
            // A null name falls back to the Reward placement.
            IronSource.b((name == null) ? "Reward" : name);
        }
    }

    private void addViewId() {
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("view_id", UUID.randomUUID().toString());
        IronSource.a(map);
    }

    @Override
    public void onInterstitialClicked() {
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

    @Override
    public boolean isVideoAvailable() {
        return false;
    }

    @Override
    public boolean isOfferAvailable() {
        return false;
    }
}
