/*
 * Reward source for rewards that need no extra step: requestRewards hands the stored array
 * straight to the callback and tracks a claim tagged vip or free from the player's VIP status.
 * showRewards only runs onDismiss, and isEmpty always reports false.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.vw.api.Reward;

public class DirectRewardsClaim implements GachaRewardDetailsLayout.RewardDataSource {

	private final Array<Reward> rewards;

	public DirectRewardsClaim(final Array<Reward> rewards) {
		this.rewards = rewards.b();
	}

	@Override
	public void requestRewards (Task.Consumer1<Array<Reward>> doAfterRetrieve) {
		doAfterRetrieve.accept(rewards);
		TrackingManager.track(String.format("end_game_rewards,%s_claimed", PlayerUtils.getVipStats().active ? "vip" : "free"));
	}

	@Override
	public void showRewards(Task onDismiss, Task.Consumer1<Boolean> afterInitialization, Task.Consumer1<Array<Reward>> doAfterRetrieve) {
		onDismiss.execute();
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onDismiss() {

	}
}
