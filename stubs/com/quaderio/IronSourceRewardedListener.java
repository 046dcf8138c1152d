// Stand-in for the IronSource rewarded video listener (kept under the name the game uses).
package com.quaderio;

public interface IronSourceRewardedListener {
    void onRewardedOpened();

    void onRewardedClosed();

    void onRewardedAvailabilityChanged(boolean isAvailable);

    void onRewardedStarted();

    void onRewardedEnded();

    /** The video was watched far enough to earn its reward. */
    void onRewardedGranted(RewardPlacement placement);

    void onRewardedEarned(RewardPlacement placement);

    /** The video could not be shown. */
    void onRewardedError(AdError error);
}
