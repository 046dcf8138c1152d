package com.quaderio;

import com.quaderio.advert.InterstitialAdListener;
import com.quaderio.platform.OffersOS;

/**
 * One ad network as the offers service drives it: interstitials, rewarded videos and the offer
 * wall. A network implements the first group; the offers service also calls the members below
 * them, which it reads through those.
 */
public interface AdProvider {
    void initialize();

    void init(String userId);

    OffersOS.AdNetwork getAdNetwork();

    boolean isInterstitialReady();

    void loadInterstitial(InterstitialAdListener listener);

    void showInterstitial(InterstitialAdListener listener);

    boolean isVideoAvailable();

    boolean isRewardUnavailable();

    void showRewardedVideo(AdOffersCallback callback, boolean showLoadingDialog, String adUnitId);

    boolean isOfferAvailable();

    void showOfferwall(Action success, Action cancel);

    void onPause();

    void onResume();

    void onDestroy();

    default OffersOS.AdNetwork getNetwork() {
        return getAdNetwork();
    }

    default void setUserId(String userId) {
        init(userId);
    }

    /**
     * Sets the network up, then runs onReady.
     */
    default void initNetwork(Task onReady, Task onFailed) {
        initialize();
        if (onReady != null) {
            onReady.execute();
        }
    }

    default boolean hasInterstitial() {
        return isInterstitialReady();
    }

    default boolean hasVideo() {
        return isVideoAvailable();
    }

    default void showVideo(AdOffersCallback callback, boolean showLoadingDialog, String adUnitId) {
        showRewardedVideo(callback, showLoadingDialog, adUnitId);
    }

    /**
     * A network has no interstitial limit of its own; a failed load moves on to the next network.
     */
    default boolean isInterstitialLocked() {
        return false;
    }

    /**
     * Locked while the network has run out of rewarded videos.
     */
    default boolean isVideoLocked() {
        return isRewardUnavailable();
    }

    default void resetInterstitialLock() {
    }

    default void resetVideoLock() {
    }
}
