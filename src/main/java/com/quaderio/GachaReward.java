/*
 * Maps gacha reward types to localized titles, names and icon paths through parallel chains of
 * string comparisons. getGachaTitle picks singular or plural text by amount. getGachaName supplies
 * the tooltip text and decides whether a tooltip exists at all. getGachaImagePath supplies the one
 * path shared by the small icon and the asset request. A type missing from these chains gets an
 * empty title, a null name and an image path built from the type itself.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

/**
 * Reward builder for gacha pulls.
 */
public class GachaReward implements RewardBuilderRegistry.RewardBuilderType {
	/**
	 * Only number 1 takes the singular strings; 0, negatives and counts above 1 take the plural
	 * ones. So amount 1 of "common_gacha" gives commonGacha(1) and amount 10 gives
	 * commonGachas(10). Types not matched in the chosen branch, such as "raid_gacha", fall through
	 * to the empty string.
	 */
	public static String getGachaTitle(int number, String gachaType) {
		if (number == 1) {
			if (gachaType.equals("common_gacha")) {
				return Strings.commonGacha(number);
			} else if (gachaType.equals("rare_gacha")) {
				return Strings.rareGacha(number);
			} else if (gachaType.equals("avatar_gacha")) {
				return Strings.avatarGacha(number);
			} else if (gachaType.equals("quest_gacha")) {
				return Strings.questGacha(number);
			} else if (gachaType.equals("event_gacha")) {
				return Strings.eventGacha(number);
			} else if (gachaType.equals("legend_gacha")) {
				return Strings.legendGacha(number);
			} else if (gachaType.equals("elite_gacha")) {
				return Strings.eliteGacha(number);
			} else if (gachaType.equals("dungeon_gacha")) {
				return Strings.dungeonGacha(number);
			} else if (gachaType.equals("trader_gacha")) {
				return Strings.traderGacha(number);
			} else if (gachaType.equals("troop_gacha")) {
				return Strings.traderGacha(number);
			}else if (gachaType.equals("zodiac_gacha")){
				return Strings.zodiacGacha(number);
			}else if(gachaType.equals("reward_gacha")){
				return Strings.rewardGacha(number);
			}else if(gachaType.equals("gem_gacha")){
				return Strings.gemGacha(number);
			}
		} else {
			if (gachaType.equals("common_gacha")) {
				return Strings.commonGachas(number);
			} else if (gachaType.equals("rare_gacha")) {
				return Strings.rareGachas(number);
			} else if (gachaType.equals("avatar_gacha")) {
				return Strings.avatarGachas(number);
			} else if (gachaType.equals("quest_gacha")) {
				return Strings.questGachas(number);
			} else if (gachaType.equals("event_gacha")) {
				return Strings.eventGachas(number);
			} else if (gachaType.equals("legend_gacha")) {
				return Strings.legendGachas(number);
			} else if (gachaType.equals("elite_gacha")) {
				return Strings.eliteGachas(number);
			} else if (gachaType.equals("dungeon_gacha")) {
				return Strings.dungeonGachas(number);
			} else if (gachaType.equals("trader_gacha")) {
				return Strings.traderGachas(number);
			} else if (gachaType.equals("troop_gacha")) {
				return Strings.traderGachas(number);
			}else if (gachaType.equals("zodiac_gacha")){
				return Strings.zodiacGachas(number);
			}else if(gachaType.equals("reward_gacha")){
				return Strings.rewardGachas(number);
			}else if(gachaType.equals("gem_gacha")){
				return Strings.gemGachas(number);
			}
		}

		return "";
	}

	/**
	 * Returns null for unmatched types, which createTooltip treats as no tooltip. A null type
	 * throws NullPointerException at the first equals call.
	 */
	public static String getGachaName(final String type) {
		if (type.equals("common_gacha")) {
			return Strings.COMMON_GACHA_NAME;
		} else if (type.equals("rare_gacha")) {
			return Strings.RARE_GACHA_NAME;
		} else if (type.equals("avatar_gacha")) {
			return Strings.AVATAR_GACHA_NAME;
		} else if (type.equals("quest_gacha")) {
			return Strings.QUEST_GACHA_NAME;
		} else if (type.equals("event_gacha")) {
			return Strings.EVENT_GACHA_NAME;
		} else if (type.equals("legend_gacha")) {
			return Strings.LEGEND_GACHA_NAME;
		} else if (type.equals("elite_gacha")) {
			return Strings.ELITE_GACHA_NAME;
		} else if (type.equals("dungeon_gacha")) {
			return Strings.DUNGEON_GACHA_NAME;
		} else if (type.equals("trader_gacha")) {
			return Strings.TRADER_GACHA_NAME;
		} else if (type.equals("troop_gacha")) {
			return Strings.TROOP_GACHA_NAME;
		}else if(type.equals("zodiac_gacha")){
			return Strings.ZODIAC_GACHA_NAME;
		}else if(type.equals("reward_gacha")){
			return Strings.REWARD_GACHA_NAME;
		}else if(type.equals("gem_gacha")){
			return Strings.GEM_GACHA_NAME;
		}
		return null;
	}

	public static Image getGachaIcon(final String type) {
		return new Image(getGachaImagePath(type),Scaling.fit);
	}

	/**
	 * The common, avatar and event types have dedicated big images. Any other type gets
	 * rewardsPath(type + ".png"), which is also the small icon's path for every type except
	 * common_gacha.
	 */
	public static Image getGachaBigIcon(final String type) {
		if (type.equals("common_gacha")) {
			return new Image("ui/rewards/common_gacha_ball_big.png");
		} else if (type.equals("avatar_gacha")) {
			return new Image("ui/rewards/avatar_gacha_big.png");
		} else if (type.equals("event_gacha")) {
			return new Image("ui/rewards/event_gacha_big.png");
		} else {
			return new Image(AssetPaths.UiPaths.RewardsPaths.rewardsPath(type + ".png"));
		}
	}

	/**
	 * Only common_gacha uses a fixed path. Every other type maps to the rewards path of the type
	 * plus ".png", so "rare_gacha" becomes rewardsPath("rare_gacha.png").
	 */
	private static String getGachaImagePath(String gachaType) {
		if (gachaType.equals("common_gacha")) {
			return "ui/rewards/common_gacha_ball.png";
		}
		return AssetPaths.UiPaths.RewardsPaths.rewardsPath(gachaType + ".png");
	}

	@Override
	public Actor createActor(final int size, final Reward r) {
		// The requested size is not used; the table holds only the type's icon.
		return new LayoutTable() {
			{
				e(getGachaIcon(r.type)).c().f();
			}
		};
	}

	@Override
	public PopupBase createTooltip(final Reward r) {
		final String gachaName = getGachaName(r.type);
		if (gachaName == null) {
			return null;
		}
		return (PopupBase) App.popups().createPopup("screens.reward.tool.tip.popup", Strings.GACHA_TITLE, getGachaIcon(r.type), gachaName);
	}

	@Override
	public AssetRequest<Texture, TextureLoader> createAsset(final Reward r, final int size) {
		// Uses the same path as getGachaIcon, so the preloaded texture is the one the actor shows.
		return new AssetRequest<>(Texture.class, getGachaImagePath(r.type), new TextureLoader());
	}

	@Override
	public String getTypeName(final Reward r) {
		return Strings.GACHA_TITLE;
	}

	@Override
	public String getDescription(final Reward r) {
		// The amount both selects the singular or plural string and is passed to it.
		return getGachaTitle(r.amount, r.type);
	}
	@Override
	public Actor createOverlay(Reward r) {
		return null;
	}

	@Override
	public String[] getTypes() {
		// Lists the types this builder answers for. A type gets a title and tooltip name only if
		// it is also matched in the chains above.
		return new String[]{
				"common_gacha",
				"rare_gacha",
				"avatar_gacha",
				"quest_gacha",
				"event_gacha",
				"legend_gacha",
				"raid_gacha",
				"elite_gacha",
				"dungeon_gacha",
				"trader_gacha",
				"troop_gacha",
				"zodiac_gacha",
				"reward_gacha",
				"gem_gacha"
		};
	}
}
