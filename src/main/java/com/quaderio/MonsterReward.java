/*
 * Builds image actors, text tooltips, texture requests and text for "monster" and "piece" rewards.
 * findBattler resolves the battler and, on a miss, rewrites reward.id to the configured default,
 * which later lookups on the same reward then see. createMonsterActor picks one of four images
 * from the hide, mystery, complete and type fields. createTooltip wraps that image with a label
 * from getPieceLabel and a title from getRewardTitle.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.AppUtils;
import com.quaderio.dance.app.DancerRarity;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.reward.views.FramedMonster;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;
import com.quaderio.vw.config.CharacterSkeletons;

/**
 * Builds images/tooltips for rewards of type monster or piece
 */
public class MonsterReward implements RewardBuilderRegistry.RewardBuilderType {

	/**
	 * Returns null only if both reward.id and the default id are missing, and the reward is
	 * changed in place whenever the fallback is taken.
	 */
	public static BattlerDefinition findBattler(final Reward reward) {
		BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(reward.id);
		if (battler == null) {
			Log.logError("Could not find battler " + "id=" + reward.id);
			final CharacterSkeletons characterSkeletons = AppUtils.getConfig(CharacterSkeletons.class);
			reward.id = characterSkeletons.getDefaultId();
			battler = App.getManager(BattlerRegistry.class).getBattler(reward.id);
		}

		return battler;
	}

	/**
	 * With a reward, the checks run in this order: mystery, then hidden and complete (rarity
	 * alone), then incomplete or "piece" type, then the "rareminus" boost case, then rarity plus
	 * element. A null reward is decided by whether battlerId contains "special".
	 */
	public static String getRewardTitle(final Reward reward, final BattlerDefinition battler) {
		String elementColorName = battler.getElement().getName();
		String rarityName = battler.getStats().getRarityName();
		if (reward != null) {
			if (reward.mystery) {
				return Strings.MYSTERY_MONSTER_TITLE;
			}

			if (reward.hide && reward.complete) {
				return rarityName;
			}

			if (!reward.complete || (reward.type != null && reward.type.equals("piece"))) {
				return Strings.MONSTER_PIECE_TITLE;
			}

			if (battler.getStats().getId().equals("rareminus")) {
				if (reward.id.contains("boost")) {
					return Strings.BOOST_MONSTER_TITLE;
				}
			}
			return rarityName + " " + elementColorName;
		} else if (!battler.battlerId.contains("special")) {
			return rarityName + " " + elementColorName;
		} else {
			return Strings.SPECIAL_MONSTER_TITLE;
		}
	}

	public static String getSpecialLabel(final BattlerDefinition battler) {
		if (battler.battlerId.contains("special")) {
			return Strings.SPECIAL_MONSTER_LABEL;
		}
		return Strings.MONSTER_LABEL;
	}

	public static String getPieceLabel(final Reward reward) {
		// Only an incomplete "piece" reward with a nonzero amount gets the piece label. A complete
		// piece, or an amount of 0, shows the monster label.
		if (reward.type.equals("piece") && reward.amount != 0 && !reward.complete) {
			return Strings.PIECE_LABEL;
		}
		return Strings.MONSTER_LABEL;
	}

	@Override
	public Actor createActor(final int size, final Reward r) {
		PlayerMonster playerMonster = (r.monster != null) ? new PlayerMonster(r.monster) : null;
		return createMonsterActor(r, findBattler(r), playerMonster, size, size > 100 ? FramedMonster.FramedMonsterSize.FULL : FramedMonster.FramedMonsterSize.SMALL, size > 150, false);
	}

	protected LayoutTable createMonsterActor(final Reward r, final BattlerDefinition battler, final PlayerMonster playerMonster, final float height, final FramedMonster.FramedMonsterSize size, final boolean enableZodiac, final boolean hideZodiac) {
		return new LayoutTable() {
			{
				// The first matching case wins. Hidden and complete draws the stats image, using
				// the large one above height 105 and passing height * 1.778 (about 213.4 at 120).
				// Mystery draws the mystery egg, and complete monsters get a portrait.
				if (r.hide && r.complete) {
					final MonsterImages stats = battler.getStats();
					e(new Image((height > 105) ? stats.getLargeImagePath() : stats.getImagePath())).v(height * 1.778f);
				} else if (r.mystery) {
					e(new Image("ui/puzzle/eggs/mystery.png"));
				} else if (r.complete && r.type.equals("monster")) {
					e(new MonsterPortrait(battler.battlerId, (int) height, (int) height));
				} else {
					MonsterImages stats = battler.getStats();
					// Basic rarities divide by 0.58 and others by 0.88, so height 80 passes about
					// 137.9 or 90.9.
					float rarityScale = DancerRarity.isBasic(stats) ? 0.58f : 0.88f;
					e(new MonsterRarityImage(stats, false)).v(height / rarityScale);
				}
			}

		};
	}

	@Override
	public PopupBase createTooltip(final Reward r) {
		PlayerMonster playerMonster = (r.monster != null) ? new PlayerMonster(r.monster) : null;
		BattlerDefinition battler = findBattler(r);
		// Hidden complete rewards use height 120 and are wrapped with -42 padding; every other
		// case uses 80 with no wrap.
		LayoutTable monsterColumn = createMonsterActor(r, battler, playerMonster, (r.hide && r.complete) ? 120 : 80, FramedMonster.FramedMonsterSize.TOOLTIP, true, true);
		if (r.hide && r.complete) {
			monsterColumn = WidgetUtils.wrapWithPadding(monsterColumn, -42);
		}
		String rTitle = getRewardTitle(r, battler);
		if (rTitle == null) {
			return null;
		}
		return new TextPopup(getPieceLabel(r), monsterColumn, rTitle);
	}

	@Override
	public AssetRequest<?, ?> createAsset(final Reward r, final int size) {
		// There is no default-id fallback here, so an unknown id yields null rather than a
		// request.
		BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(r.id);
		if (battler != null) {
			if ("piece".equals(r.type)) {
				return new AssetRequest<>(Texture.class, (battler.getStats()).getPieceImagePath(), new TextureLoader());
			}
			return new AssetRequest<>(Texture.class, (battler.getStats()).getImagePath(), new TextureLoader());

		} else {
			return null;
		}
	}

	@Override
	public String getTypeName(final Reward reward) {
		// The reward's own name is used only when the reward is not hidden. Otherwise the name
		// comes from the battler, with the piece word appended while the reward is incomplete.
		if ((reward.name != null) && !reward.hide) {
			return reward.name;
		}

		final BattlerDefinition battler = findBattler(reward);
		if (!reward.complete) {
			return battler.getStats().getName() + " " + Strings.PIECE;
		}
		return battler.getStats().getFullName();
	}

	@Override
	public String getDescription(final Reward reward) {
		return getAmountText(reward);
	}

	@Override
	public String[] getTypes() {
		return new String[]{
				"monster",
				"piece"
		};
	}

	/**
	 * An unknown id returns the raw id as text. A complete mystery monster of amount 2 gives "2 "
	 * plus the mystery label. Incomplete rewards give the plural pieces string above 1 and the
	 * single-piece string otherwise.
	 */
	private String getAmountText(final Reward r) {
		BattlerDefinition battlerDefinition = App.getManager(BattlerRegistry.class).getBattler(r.id);
		if (battlerDefinition == null) {
			return r.id;
		}
		MonsterImages stats = battlerDefinition.getStats();
		if (stats == null) {
			return "null rarity";
		}
		if (r.type.equals("monster") && r.complete) {
			if (r.mystery) {
				return r.amount + " " + Strings.MYSTERY_AMOUNT_LABEL;
			}
			return r.amount + " " + stats.getName();
		} else {
			return r.amount > 1 ? Strings.pieces(r.amount) : Strings.piece(1);
		}

	}

	@Override
	public Actor createOverlay(Reward r) {
		return null;
	}

}
