/*
 * Reward source whose rewards are claimed through the AdvertisementManager chest flow. showRewards
 * reports initialization, then on completion collectRewards sends a CollectEndGameRewardRequest
 * for endGameId. On success the stored rewards go to the callback and claimed is set. claimed and
 * claimReason are shared with onDismiss, which logs the outcome, so it reports a claim only if the
 * request succeeded first.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.reward.api.CollectEndGameRewardRequest;
import com.quaderio.ui.popups.interstitial.AdvertisementManager;
import com.quaderio.vw.api.Reward;

public class EndGameRewardsClaim implements GachaRewardDetailsLayout.RewardDataSource {
	private final Array<Reward> rewards;
	private final String endGameId;
	private App services;

	private boolean claimed;
	private AdvertisementManager.ClaimCompleteReason claimReason;

	/**
	 * A claim logs by reason: WATCHED_ADS as claimed, NO_AD as no_ad, any other reason as
	 * no_ads_claim; an unclaimed result logs not_claimed whatever the reason.
	 */
	public static void logClaimResult(boolean claimed, AdvertisementManager.ClaimCompleteReason claimReason) {
		if (claimed) {
			if (claimReason == AdvertisementManager.ClaimCompleteReason.WATCHED_ADS) {
				TrackingManager.track("end_game_rewards,claimed");
			} else if (claimReason == AdvertisementManager.ClaimCompleteReason.NO_AD) {
				TrackingManager.track("end_game_rewards,no_ad");
			} else {
				TrackingManager.track("end_game_rewards,no_ads_claim");
			}
		} else {
			TrackingManager.track("end_game_rewards,not_claimed");
		}
	}

	public EndGameRewardsClaim(App services, final Array<Reward> rewards, String endGameId) {
		this.rewards = rewards;
		this.endGameId = endGameId;
		this.services = Preconditions.notNull(services);
	}

	@Override
	public void requestRewards(final Task.Consumer1<Array<Reward>> doAfterRetrieve) {

	}

	@Override
	public void showRewards(Task onDismiss, Task.Consumer1<Boolean> afterInitialization, Task.Consumer1<Array<Reward>> doAfterRetrieve) {
		afterInitialization.accept(true);
		TrackingManager.track("end_game_rewards,claim_start");
		// The first callback runs when the chest claim completes and the second when it is
		// cancelled; cancelling logs ad_cancel and reports initialization as false.
		services.getManager(AdvertisementManager.class).claimChest((claimReason2, videoProvider) -> collectRewards(claimReason2,
			afterInitialization, doAfterRetrieve), () -> {
			TrackingManager.track("end_game_rewards,ad_cancel");
			afterInitialization.accept(false);
		});
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public void onDismiss() {
		logClaimResult(claimed, claimReason);
	}

	private void collectRewards(AdvertisementManager.ClaimCompleteReason claimReason, Task.Consumer1<Boolean> afterInitialization, final Task.Consumer1<Array<Reward>> doAfterRetrieve) {
		// The reason is kept before the request, so a failed request still records it, but claimed
		// stays false and onDismiss logs not_claimed.
		this.claimReason = claimReason;
		ApiRequests.sendForResult(new CollectEndGameRewardRequest(endGameId), (response) -> {
			// Both the success and failure paths report initialization as false; only success
			// delivers the rewards and marks the claim.
			afterInitialization.accept(false);
			doAfterRetrieve.accept(rewards);
			claimed = true;
		}, () -> {
			afterInitialization.accept(false);
		});
	}
}
