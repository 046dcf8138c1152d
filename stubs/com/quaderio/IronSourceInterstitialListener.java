// Stand-in for the IronSource interstitial listener (kept under the name the game uses).
package com.quaderio;

public interface IronSourceInterstitialListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(AdError error);

    void onInterstitialOpened();

    void onInterstitialClosed();

    void onInterstitialShown();

    void onInterstitialShowFailed(AdError error);

    void onInterstitialClicked();
}
