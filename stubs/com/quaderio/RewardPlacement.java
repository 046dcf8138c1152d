// Stand-in for the IronSource SDK's rewarded-video placement (kept under the name the game uses).
package com.quaderio;

public class RewardPlacement {
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public RewardPlacement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return placementName + ":" + rewardName + ":" + rewardAmount;
    }
}
