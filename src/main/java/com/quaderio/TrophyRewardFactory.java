/*
 * Builds views and the tooltip popup for trophy rewards. createView derives one caption from the
 * amount and shapes it per view type, or shows trophy images sized by view type. createPopup
 * prefers a help-table popup listing the HelpBoxHolder's help boxes, with a button that opens the
 * store. Otherwise it asks the app factory for a generic reward tooltip popup.
 */
package com.quaderio;

import com.quaderio.RewardViewRegistry.RewardViewOptions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.debug.Log;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.help.api.HelpBox;
import com.quaderio.help.api.HelpTableData;
import com.quaderio.reward.RewardFactory;
import com.quaderio.store.views.UnifiedStoreScreen;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;

import java.util.List;

public class TrophyRewardFactory implements RewardFactory {

	@Override
	public Actor createView(Reward reward, RewardViewTypes viewTypes, RewardViewOptions options) {
		// Only amounts above 1 use the plural form; 1, 0 and negatives all take the singular.
		final String text = reward.amount > 1 ? Strings.formatPlural(reward.amount) : Strings.formatSingular(reward.amount);
		switch (viewTypes) {
		case LEADERBOARD_DESCRIPTION:
		case DESCRIPTION:
		case LOOT_DESCRIPTION:
		case GIFT_INBOX_DESCRIPTION:
			final Label label = new Label(text, options.styleLabel(SkinAssets.labels.mediumBoldGrayLabel));
			if (options.align != null) {
				label.setAlign(options.align);
			}
			return label;
		case QUEST_DESCRIPTION:
			// A 24-point copy of the small bold gray font, keeping that label's colour.
			final Font bSmall = new Font(SkinAssets.labels.smallBoldGrayLabel.font.font, 24);
			final LabelStyle smallGray = new LabelStyle(bSmall, SkinAssets.labels.smallBoldGrayLabel.fontColor);
			// Only the first space becomes a line break, putting the text before it on its own
			// line.
			final String label2String = text.replaceFirst(" ", "\n");
			return new Label(label2String, smallGray, NewFontRenderer.Fitting.FIT);
		case QUEST_COMPLETED:
			return new Image("ui/rewards/trophy_big.png", Scaling.fit);
		case QUEST:
			return new Table() {
				{
					final Image trophyBackground = new Image("ui/rewards/trophy.png");
					trophyBackground.a(Scaling.fill);

					e(trophyBackground).o(15).b(45, 55);
				}
			}.ah();
		default:
			return new Image("ui/rewards/trophy.png", Scaling.fit);
		}
	}

	@Override
	public String[] getSupportedTypes() {
		return new String[] { "trophy", "trophies" };
	}

	@Override
	public PopupBase createPopup(Reward reward, RewardViewTypes viewType) {
		final List<HelpBox> contentProvider = (App.getManager(HelpBoxHolder.class) != null) ? App.getManager(HelpBoxHolder.class).getHelpBoxes() : null;
		// This also falls to the else branch when the manager exists but getHelpBoxes returns
		// null.
		if (contentProvider != null) {
			Log.logVerboseObject("Win help found");
			final HelpTable.Settings settings = new HelpTable.Settings();
			settings.titleStyle = SkinAssets.labels.smallBoldGrayLabel;
			settings.fontSize = 24;
			settings.icon = new TextureRegionDrawable(App.getAssetManager().get(TextureAtlasAsset.class, "ui.atlas").f("loseButton"));
			final HelpTableData tableData = new HelpTableData(contentProvider, Strings.HELP_HEADER, null);
			// The button callback pushes the store screen with an upward slide, queues closing
			// this popup, and commits both changes together.
			return new HelpTablePopup(new Image("ui/rewards/trophy.png", Scaling.fit), Strings.POPUP_TITLE, tableData, settings, HelpTable.createDefaults(), (screen, buttonNumber, buttonKey) -> {
				App.getStageManager().push(null, new UnifiedStoreScreen(App.getInstance()), new SlideInTransition(Direction.UP));
				App.getStageManager().queue(() -> screen.close());
				App.getStageManager().commit();
			});
		} else {
			// The keyed factory result is cast to PopupBase, so any other returned type throws
			// ClassCastException.
			return (PopupBase) App.getFactory().create("screens.reward.tool.tip.popup", Strings.HELP_HEADER, new Image("ui/rewards/trophy.png", Scaling.fit), Strings.POPUP_TITLE);
		}
	}
}
