/*
 * Builds framed-monster actors, tooltips and text for "monster" and "piece" rewards. Each path
 * first resolves the battler through findMonster. When the lookup fails, findMonster rewrites
 * reward.id to a default, so later lookups on the same reward see that default. createActor and
 * createTooltip both feed createMonsterActor, which picks the frame size and image visibility from
 * the requested size, the compact flag and the reward's hide, mystery and complete flags.
 * getRewardTitle and getAmountLabel turn the same flags into tooltip and description text.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.reward.views.FramedMonster;
import com.quaderio.vw.api.Reward;
import com.quaderio.vw.config.CharacterSkeletons;

/**
 * Builds {@link FramedMonster} images/tooltips for rewards of type monster or piece
 */
public class CompactMonsterReward implements RewardBuilderRegistry.RewardBuilderType {

	/**
	 * When true, createActor forces the image visible for incomplete rewards at every size, not
	 * only above 150.
	 */
	private final boolean compact;

	/**
	 * The reward is changed in place when the fallback is taken, and the method still returns null
	 * if the default id is also missing from the registry.
	 */
	public static BattlerDefinition findMonster(final Reward reward) {
		BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(reward.id);
		if (battler == null) {
			Log.logError("Could not find Monster " + "id=" + reward.id);
			final CharacterSkeletons characterSkeletons = AppUtils.getConfig(CharacterSkeletons.class);
			reward.id = characterSkeletons.getDefaultId();
			battler = App.getManager(BattlerRegistry.class).getBattler(reward.id);
		}

		return battler;
	}

	/**
	 * Element and rarity names are read before any check, so battler must be non-null even for
	 * mystery rewards. For example, a hidden complete reward whose stats id is "commonplus" gets
	 * the rarity name alone. A visible complete "rareminus" reward whose id contains "boost" gets
	 * the boost title.
	 */
	public static String getRewardTitle(final Reward reward, final BattlerDefinition battler) {
		String elementColorName = battler.getElement().getName();
		String rarityName = battler.getStats().getRarityName();
		if (reward.mystery) {
			return Strings.MYSTERY_MONSTER_TITLE;
		}

		if (reward.hide) {
			if (!reward.complete) {
				return Strings.MONSTER_PIECE_TITLE;
			}

			if (battler.getStats().getId().equals("commonplus")) {
				return rarityName;
			}
			return elementColorName;
		} else {
			if (!reward.complete) {
				return Strings.MONSTER_PIECE_TITLE;
			}

			if (battler.getStats().getId().equals("rareminus")) {
				if (reward.id.contains("boost")) {
					return Strings.BOOST_MONSTER_TITLE;
				}
			}
			return rarityName + " " + elementColorName;
		}
	}

	public CompactMonsterReward() {
		this(false);
	}
	public CompactMonsterReward(final boolean compact) {
		this.compact = compact;
	}

	@Override
	public Actor createActor(final int size, final Reward reward) {
		PlayerMonster playerMonster = (reward.monster != null) ? new PlayerMonster(reward.monster) : null;
		// Sizes above 100 use the FULL frame and sizes above 150 force visibility. At 120 without
		// compact, FULL is used but an incomplete reward's image stays hidden.
		return createMonsterActor(reward, findMonster(reward), playerMonster, size, size > 100 ? FramedMonster.FramedMonsterSize.FULL : FramedMonster.FramedMonsterSize.SMALL, size > 150 || compact, false);
	}


	@Override
	public PopupBase createTooltip(final Reward reward) {
		PlayerMonster playerMonster = (reward.monster != null) ? new PlayerMonster(reward.monster) : null;
		final BattlerDefinition battler = findMonster(reward);
		// The actor is built before the title check, at a fixed height of 130 with the zodiac
		// hidden and the image forced visible.
		final LayoutTable monsterColumn = createMonsterActor(reward, battler, playerMonster, 130, FramedMonster.FramedMonsterSize.TOOLTIP, true, true);
		final String rTitle = getRewardTitle(reward, battler);
		if (rTitle == null) {
			return null;
		}
		return new TooltipPopup(Strings.MONSTER_LABEL, monsterColumn, rTitle);
	}


	@Override
	public AssetRequest<Texture, TextureLoader> createAsset(final Reward r, final int size) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getTypeName(final Reward reward) {
		if (reward.name == null) {
			// Without a name, the battler's display name is used, or the default monster's.
			return findMonster(reward).getStats().getDisplayName();
		}
		return reward.name;
	}

	@Override
	public String getDescription(final Reward r) {
		return getAmountLabel(r);
	}

	@Override
	public String[] getTypes() {
		return new String[]{
				"monster",
				"piece"
		};
	}

	/**
	 * The frame hides its image when the reward is incomplete and not forced visible, or when it
	 * is hidden and not a mystery.
	 */
	protected LayoutTable createMonsterActor(final Reward reward, final BattlerDefinition battler, final PlayerMonster playerMonster, final float height, final FramedMonster.FramedMonsterSize size, final boolean forceVisibleAndNotComplete, final boolean hideZodiac) {
		return new LayoutTable() {{
			FramedMonster framedMonster = new FramedMonster(battler.battlerId, battler.getElement(), size);
			framedMonster.setUseArt(reward.hide);
			framedMonster.setMystery(reward.mystery);
			framedMonster.setMonsterData(battler.getStats());
			framedMonster.setHideRarity(reward.hide || hideZodiac || !reward.complete);
			framedMonster.setAltImage(reward.complete);
			framedMonster.setLevelOverride((int) height);
			//Passing zodiac from player monster
			if(playerMonster!=null) {
				framedMonster.setZodiac(playerMonster.getZodiac());
			}
			framedMonster.setHideImage((!forceVisibleAndNotComplete && !reward.complete) || (reward.hide && !reward.mystery));
			final Cell cell = e(framedMonster.build());
			if (null != cell && height > 0) {
				cell.v(height);
			}
		}};
	}

	/**
	 * Looks the battler up directly rather than through findMonster, so an unknown id yields the
	 * literal text "null". Pieces with an amount of 0 or 1 both get the single-piece label.
	 */
	private String getAmountLabel(final Reward reward) {
		final BattlerDefinition battlerDefinition = App.getManager(BattlerRegistry.class).getBattler(reward.id);
		if (battlerDefinition == null) {
			return "null";
		}
		final MonsterImages monsterImage = battlerDefinition.getStats();
		if (monsterImage == null) {
			return "null rarity";
		}

		if (reward.type.equals("monster") && reward.complete) {
			if (reward.mystery) {
				return reward.amount + " " + Strings.MYSTERY_AMOUNT_LABEL;
			}
			return reward.amount + " " + monsterImage.getName();
		} else {
			return reward.amount > 1 ? Strings.pieces(reward.amount) : Strings.piece(1);
		}
	}
	@Override
	public Actor createOverlay(Reward r) {
		return null;
	}
}
