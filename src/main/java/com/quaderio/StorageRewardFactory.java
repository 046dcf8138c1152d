/*
 * Draws "storage" rewards as the storage image overlaid with a "+amount" caption, such as "+5" for
 * an amount of 5. LEVEL_UP_TEXT is the one exception: it returns a wrapped, centred level-up label
 * instead. The tooltip popup is identical for every reward and view type.
 */
package com.quaderio;

import com.quaderio.RewardViewRegistry.RewardViewOptions;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.reward.RewardFactory;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

public class StorageRewardFactory implements RewardFactory {

	@Override
	public Actor createView(Reward reward, RewardViewTypes viewTypes, RewardViewOptions options) {
		if (viewTypes == RewardViewTypes.LEVEL_UP_TEXT) {
			final Label label = new Label(Strings.LEVEL_UP, options.styleLabel(SkinAssets.labels.smallBoldWhiteLabel));
			label.setWrap(true);
			label.setAlign(TextAlign.CENTER);
			return label;
		}

		final Label labelO = new Label("+" + reward.amount, SkinAssets.labels.mediumBoldWhiteLabel);
		{
			labelO.setAlign(TextAlign.CENTER);
			labelO.setHeight(30);
			labelO.setFont(SkinAssets.fonts.allerExtraLargeFont.font);
		}

		// Same text, font and height as the white label, but forced black at 0.8 alpha.
		final Label labelBlack = new Label("+" + reward.amount, SkinAssets.labels.mediumBoldWhiteLabel);
		{
			labelBlack.setAlign(TextAlign.CENTER);
			labelBlack.setHeight(30);
			labelBlack.setFont(SkinAssets.fonts.allerExtraLargeFont.font);
			labelBlack.setOverrideColor(Color.BLACK);
			labelBlack.getFontColor().a = .8f;
		}

		// Black label is layered behind the white one as a shadow
		final Stack stack = new Stack();
		stack.e(new Image("ui/rewards/storage.png"));
		// The paddings differ from the white label's by 2 and 5, which offsets the shadow from the
		// text above it.
		stack.e(WidgetUtils.wrapWithPaddingEach(labelBlack, 37f, 15f, 0f, 0f));
		stack.e(WidgetUtils.wrapWithPaddingEach(labelO, 35f, 10f, 0f, 0f));

		return new Table() {
			{
				e(stack).w(12).c();
			}
		};
	}

	@Override
	public PopupBase createPopup(Reward reward, RewardViewTypes viewType) {
		// The title is formatId(0) with the substring " 0" removed.
		return new TooltipPopup(Strings.formatId(0).replace(" 0", ""), new Image("ui/rewards/storage.png"), Strings.STORAGE_TOOLTIP);
	}

	@Override
	public String[] getSupportedTypes() {
		return new String[] { "storage" };
	}
}
