/*
 * Maps "chest" rewards to a fixed view: every view type except DESCRIPTION gets the same treasure
 * chest image, scaled to fit. The reward and options arguments are never read, so all chests look
 * alike.
 */
package com.quaderio;

import com.quaderio.RewardViewRegistry.RewardViewOptions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.reward.RewardFactory;
import com.quaderio.vw.api.Reward;

public class ChestRewardFactory implements RewardFactory {

	@Override
	public Actor createView(Reward reward, RewardViewTypes type, RewardViewOptions options) {
		if (type == RewardViewTypes.DESCRIPTION) {
			return new Label(Strings.CHEST_DESCRIPTION, SkinAssets.labels.mediumGrayLabel);
		}
		return new Image(AssetPaths.UiPaths.RewardsPaths.rewardsPath("treasureChest.png"), Scaling.fit);
	}

	@Override
	public String[] getSupportedTypes() {
		return new String[] { "chest" };
	}

	@Override
	public PopupBase createPopup(Reward reward, RewardViewTypes viewType) {
		// No popup is built for chests; callers get null.
		return null;
	}
}
