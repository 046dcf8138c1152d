package com.quaderio.advert;

import com.quaderio.platform.OffersOS.AdNetwork;

/**
 * Listener for loading and showing an interstitial ad. Every method does nothing unless overridden; the callbacks
 * that other versions name differently hand on to one another.
 */
public interface InterstitialAdListener {
	enum InterstitialLoadError {
		DEFAULT, LOAD_IN_PROGRESS, NO_FILL
	}

	/** The ad loaded */
	default void onLoadSucceeded() {
		onLoaded();
	}

	default void onLoaded() {
	}

	/** The ad could not be loaded or shown */
	default void onError(InterstitialLoadError error) {
		onLoadFailed(error);
	}

	default void onLoadFailed(InterstitialLoadError error) {
		onFailed(error);
	}

	default void onFailed(InterstitialLoadError error) {
		onInterstitialLoadFailed(error);
	}

	default void onInterstitialLoadFailed(InterstitialLoadError error) {
	}

	/** The ad started showing */
	default void onStarted(AdNetwork network) {
		onShown(network);
	}

	default void onShown(AdNetwork network) {
		onInterstitialShown();
	}

	default void onInterstitialShown() {
	}

	/** The ad was closed */
	default void onAdClosed(AdNetwork network) {
		onFinished(network);
	}

	default void onFinished(AdNetwork network) {
		onInterstitialFinished(network);
	}

	default void onInterstitialFinished(AdNetwork network) {
		onComplete();
	}

	default void onComplete() {
	}
}
