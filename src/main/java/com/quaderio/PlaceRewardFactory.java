/*
 * Renders a "place" reward as its id-named image from ui/rewards above a centred white caption.
 * The view type and options are ignored, so every context gets the same table.
 */
package com.quaderio;

import com.quaderio.RewardViewRegistry.RewardViewOptions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.reward.RewardFactory;
import com.quaderio.vw.api.Reward;

/** RewardFactory for place rewards */

public class PlaceRewardFactory implements RewardFactory {

	@Override
	public Actor createView(final Reward reward, RewardViewTypes viewTypes, RewardViewOptions options) {
		return new Table(){{
			e(new Image("ui/rewards/" + reward.id + ".png")).w(12).c();
			aG();
			// Each space becomes a line break, so "1st Place" shows as "1st" over "Place".
			Label label = new Label(reward.text.replace(" ", "\n"), SkinAssets.labels.smallBoldWhiteLabel);
			label.setAlign(TextAlign.CENTER);
			e(label).e(50);
		}};
	}

	@Override
	public String[] getSupportedTypes() {
		return new String[]{"place"};
	}

	@Override
	public PopupBase createPopup(Reward reward, RewardViewTypes viewType) {
		return null;
	}
}
