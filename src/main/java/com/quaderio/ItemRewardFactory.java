/*
 * Builds views, names and tooltip popups for inventory-style rewards such as items, boosters, gems
 * and equipment. createView picks an icon size or label style per view type and draws icons
 * through RandomBoosterView after gem ids lose their stat prefix. getRewardName and getRewardTitle
 * resolve the text shown in labels and popup titles. createPopup switches on the reward type
 * rather than the view type to choose a tooltip key.
 */
package com.quaderio;

import com.quaderio.RewardViewRegistry.RewardViewOptions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.game.battler.QuestItem;
import com.quaderio.gen.Strings;
import com.quaderio.reward.RewardFactory;
import com.quaderio.vw.api.Reward;

public class ItemRewardFactory implements RewardFactory {
	/**
	 * Only ids containing "_gem_" are rewritten, and every occurrence of each prefix is removed,
	 * not just a leading one: "attack_gem_red" becomes "gem_red", while "attack_sword" is returned
	 * unchanged.
	 */
	private static String stripGemPrefix(String id) {
		// Special handling for gem items to pull appropriate icon variant
		return id.contains("_gem_") ? id.replace("attack_", "").replace("recovery_", "").replace("hp_", "") : id;
	}

	@Override
	public Actor createView(Reward reward, RewardViewTypes viewTypes, RewardViewOptions options) {
		final String id = stripGemPrefix(reward.id);
		switch (viewTypes) {
		case LOOT:
		case LOOT_SUMMARY:
		case LOOT_TABLE:
		case LEADERBOARD:
		case GIFT_INBOX:
			return new RandomBoosterView(id, 100, 100);
		case QUEST_COMPLETED:
			Image icon = new RandomBoosterView(id, 150, 150);
			icon.d(true);
			return icon;
		case DESCRIPTION:
			return new Label(reward.amount + " " + getRewardName(reward), options.styleLabel(SkinAssets.labels.smallBoldGrayLabel));
		case SMALL:
			return new RandomBoosterView(id, 40, 40);
		case TOP_5000_LEADERBOARD_DESCRIPTION:
			return new Label(reward.amount + " " + getRewardName(reward), options.styleLabel(SkinAssets.labels.mediumBoldGrayLabel));
		case QUEST:
			return new Table() {{
					e(new RandomBoosterView(id, 70, 70)).o(25);
				}};
		case QUEST_DESCRIPTION:
			return new Table() {{
				final String string = reward.amount + " " + getRewardName(reward);
				final Label label = new Label(string, options.styleLabel(SkinAssets.labels.mediumBoldGrayLabel));
				// Longer strings get a smaller font: "100 Elixirs" has 11 characters and drops 12
				// points, while "3 Potions" has 9 and drops only 7.
				label.setFontSize(string.length() > 10 ? label.getFontSize() - 12 : label.getFontSize() - 7);
				label.setFitting(NewFontRenderer.Fitting.WRAP);
				label.setAlign(TextAlign.LEFT);
				label.setWrapWidth(70);
				e(label).B(90).n(10);
				row();
			}};
		case LEADERBOARD_DESCRIPTION:
		case GIFT_INBOX_DESCRIPTION:
		case LOOT_DESCRIPTION:
			final Label label = new Label(String.format("%d %s", reward.amount, getRewardName(reward)), options.styleLabel(SkinAssets.labels.mediumBoldGrayLabel), NewFontRenderer.Fitting.FIT);
			// Falls back to centred text when the options give no alignment.
			label.setAlign(options.align != null ? options.align : TextAlign.CENTER);
			return label;
		case GACHA_SPINNER_DESCRIPTION:
			return new Label(getRewardName(reward), SkinAssets.labels.smallBoldGrayLabel);
		case GACHA_SPINNER_OVERLAY:
			return new Table();
		case GACHA_DESCRIPTION:
			return new Label(Strings.translate(String.format("%d %s", reward.amount, getRewardName(reward))), options.styleLabel(SkinAssets.labels.mediumBoldGrayLabel));
		case GACHA:
			return new RandomBoosterView(id, 240, 240);
		case PRIZES:
			return new RandomBoosterView(id, 75, 75);
		case MISSION:
		case MISSION_REWARD:
			// 35 is handed to options.widthOr and heightOr as the default argument for both sides.
			return new RandomBoosterView(id, options.widthOr(35), options.heightOr(35));
		default:
			return new RandomBoosterView(id, 70, 70);
		}
	}

	@Override
	public String[] getSupportedTypes() {
		return new String[] { "item", "booster", "misc_item", "quest", "gem", "equipment", "generic", "reroll", "event_token" };
	}

	/**
	 * Resolution order: an explicit reward name wins; otherwise "item" rewards look up the quest
	 * item in BattlerRegistry and fall back to the string table keyed by id, boosters share one
	 * fixed name, and any other type shows its raw id.
	 */
	private String getRewardName(Reward reward) {
		if (reward.name != null) {
			return reward.name;
		}
		switch (reward.type) {
		case "item":
			QuestItem item = App.getManager(BattlerRegistry.class).getQuestItem(reward.id);
			if (item != null) {
				return item.getName();
			}
			return Strings.lookup(reward.id);
		case "booster":
			return Strings.BOOSTER_NAME;
		default:
			return reward.id;
		}
	}

	private String getRewardTitle(Reward reward) {
		// Popup titles skip the type-based lookup in getRewardName and use only the explicit name
		// or a default.
		return reward.name != null ? reward.name : Strings.DEFAULT_NAME;
	}

	@Override
	public PopupBase createPopup(Reward reward, RewardViewTypes viewType) {
		final String id = reward.id;
		switch(reward.type) {
			case "booster":
				return new TooltipPopup(Strings.BOOSTER_NAME, new RandomBoosterView(reward.id, 100, 100), Strings.lookup("tooltip_" + reward.id));
			case "reroll":
			case "quest":
			case "generic":
			case "equipment":
			case "misc_item":
			case "item":
			case "event_token":
			case "vip_xp":
				 final String tipId = "tooltip_" + id;
				// Tooltip text comes from "tooltip_" plus the id, except the "anvil" id, which
				// reads "anvil_description".
				return new TooltipPopup(getRewardTitle(reward), new RandomBoosterView(id, 100, 100), Strings.lookup(id.equals("anvil") ? "anvil_description" : tipId));

			case "gem":
				String tipName = "";
				// Checks run in this order, so an id containing both "hp" and "attack" maps to
				// "_health"; an id matching none uses the bare "tooltip_gem" key.
				if (id.contains("hp")) {
					tipName = "_health";
				} else if (id.contains("attack")) {
					tipName = "_attack";
				} else if (id.contains("recovery")) {
					tipName = "_recovery";
				}
				// Special handling for gem items to pull appropriate icon variant
				final String strippedId = stripGemPrefix(id);
				return new TooltipPopup(getRewardTitle(reward), new RandomBoosterView(strippedId, 100, 100), Strings.lookup("tooltip_gem" + tipName));
			 default:
				 return null;  
		}
	}
}
