/*
 * Shows "unlock" rewards as their wrapped, centred text for LEVEL_UP_TEXT, or as an icon found by
 * reward id and scaled to fit for any other view type. No popup is offered.
 */
package com.quaderio;

import com.quaderio.RewardViewRegistry.RewardViewOptions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.reward.RewardFactory;
import com.quaderio.vw.api.Reward;

public class UnlockRewardFactory implements RewardFactory {

	@Override
	public Actor createView(Reward reward, RewardViewTypes vewType, RewardViewOptions options) {
		if (vewType == RewardViewTypes.LEVEL_UP_TEXT) {
			// The caption comes straight from reward.text, while the icon branch reads only the
			// id.
			final Label label = new Label(reward.text, options.styleLabel(SkinAssets.labels.smallBoldWhiteLabel));
			label.setWrap(true);
			label.setAlign(TextAlign.CENTER);
			return label;
		}
		Image image = new Image(getIconPath(reward.id));
		image.a(Scaling.fit);
		image.m(1.3f);
		return image;
	}

	@Override
	public String[] getSupportedTypes() {
		return new String[] { "unlock" };
	}

	private String getIconPath(String id) {
		// An id such as "forge" resolves through unlockPath("forge.png").
		return AssetPaths.ui.rewards.unlocks.unlockPath(id + ".png");
	}

	@Override
	public PopupBase createPopup(Reward reward, RewardViewTypes viewType) {
		return null;
	}
}
