/*
 * Reward builder for "hidden_monster" rewards. The actor shows a generic hidden-monster image and
 * the overlay shows a small star row. The tooltip combines both at a larger size with the
 * battler's rarity name. Every lookup goes straight to BattlerRegistry, without the default-id
 * fallback that the monster builders use.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.dance.app.DancerRarity;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

public class HiddenMonsterReward implements RewardBuilderRegistry.RewardBuilderType {

	public static String getRarityName(final BattlerDefinition battler) {
		return battler.getStats().getRarityName();
	}

	public static String getSpecialLabel(final BattlerDefinition battler) {
		if (battler.battlerId.contains("special")) {
			return Strings.SPECIAL_MONSTER_LABEL;
		}
		return Strings.MONSTER_LABEL;
	}

	@Override
	public Actor createActor(final int size, Reward r) {
		return createHiddenIcon(App.getManager(BattlerRegistry.class).getBattler(r.id), size);
	}

	@Override
	public PopupBase createTooltip(final Reward r) {
		// The battler is fetched here, and again inside createStarRow.
		final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(r.id);

		LayoutTable monsterColumn = new LayoutTable() {
			{
				e(createHiddenIcon(battler, 88));
				e(createStarRow(r, true)).n(6).r(2);
			}
		};

		String rarityTitle = getRarityName(battler);
		// A null rarity name suppresses the tooltip, even though the icon table has already been
		// built.
		if (rarityTitle == null) {
			return null;
		}
		return new TextPopup(getSpecialLabel(battler), monsterColumn, rarityTitle);
	}

	@Override
	public AssetRequest<?, ?> createAsset(Reward r, int size) {
		return new AssetRequest<>(Texture.class, "ui/card/iconWild.png", new TextureLoader());
	}

	@Override
	public String getTypeName(Reward r) {
		return App.getManager(BattlerRegistry.class).getBattler(r.id).getStats().getFullName();
	}

	@Override
	public String getDescription(Reward r) {
		// Always null, so callers that show descriptions get no text for hidden monsters.
		return null;
	}

	@Override
	public Actor createOverlay(Reward r) {
		return createStarRow(r, false);
	}

	@Override
	public String[] getTypes() {
		return new String[]{"hidden_monster"};
	}

	private LayoutTable createHiddenIcon(final BattlerDefinition battler, final float size) {
		return new LayoutTable() {{
			e(new Image("ui/rewards/hidden_monster.png", Scaling.fit)).v(size);
		}};
	}

	/**
	 * Shows an up arrow for special rarity, otherwise one star per rarity star count.
	 */
	private Actor createStarRow(final Reward r, final boolean large) {
		return new LayoutTable() {
			{
				final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(r.id);

				final boolean isSpecial = DancerRarity.SPECIAL.matches(battler.getStats().getId());
				float size = 25f;
				if(isSpecial) {
					// The special arrow grows to 38 only in large mode and keeps 25 otherwise.
					size = large ? 38f : size;
					e(new Image("ui/common/upArrowGreen.png", Scaling.fit)).v(size).n(large ? 7 : 0);
				} else {
					// Large stars use 35 and small stars use 22. The second value given to b is
					// size * 24 / 25, for example 33.6 for 35 and 21.12 for 22.
					size = large ? 35f : 22f;
					for (int i = 0; i < battler.getStats().getStarCount(); i++) {
						e(new Image("ui/chests/star.png", Scaling.fit)).b(size, size * 24f / 25f).o(large ? -0.5f : -2f);
					}
				}
			}
		};
	}

}
