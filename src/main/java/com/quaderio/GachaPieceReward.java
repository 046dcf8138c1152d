/*
 * Reward builder for "gacha_piece" rewards. The actor and tooltip draw a piece texture chosen from
 * reward.id. The type name is reward.name when set, otherwise a localized key built from the id
 * and amount.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

/**
 * Reward builder for gacha pieces.
 */
public class GachaPieceReward implements RewardBuilderRegistry.RewardBuilderType {

	/**
	 * Ignores type and returns one constant, so every piece tooltip shows the same description.
	 */
	private static String getPieceName(final String type) {
		return Strings.GACHA_PIECE_DESCRIPTION;
	}

	/**
	 * Returns the rewards path of the piece texture, using the big variant when requested.
	 */
	private static String getPieceTexturePath(final String id, final boolean isParts) {
		// For id "x", a big request resolves "gacha_piece_x_big.png" and any other request
		// resolves "gacha_piece_x.png" under the rewards path.
		return AssetPaths.UiPaths.RewardsPaths.rewardsPath(String.format("gacha_piece_%s%s.png", id, isParts ? "_big" : ""));
	}

	@Override
	public Actor createActor(final int size, final Reward reward) {
		return WidgetUtils.wrapWithSize(new Image(getPieceTexturePath(reward.id, size > 100), Scaling.fit), size, size);
	}

	@Override
	public PopupBase createTooltip(final Reward r) {
		final String pieceName = getPieceName(r.type);
		if (pieceName == null) {
			return null;
		}
		return (PopupBase) App.popups().createPopup("screens.reward.tool.tip.popup", getTypeName(r), createActor(240, r), pieceName);
	}

	@Override
	public AssetRequest<Texture, TextureLoader> createAsset(final Reward r, final int size) {
		// Always asks for the small variant, even though createActor switches to the big one above
		// size 100.
		return new AssetRequest<>(Texture.class, getPieceTexturePath(r.id, false), new TextureLoader());
	}

	@Override
	public String getTypeName(final Reward reward) {
		if (reward.name != null) {
			return reward.name;
		} else {
			return Strings.get(reward.id + "_gacha_point" + DisplayFormatter.getAmountSuffix(reward.amount));
		}
	}

	@Override
	public String getDescription(final Reward r) {
		// Amount 5 gives "5 " followed by the name from getTypeName.
		return String.format("%d %s", r.amount, getTypeName(r));
	}

	@Override
	public Actor createOverlay(Reward r) {
		return null;
	}

	@Override
	public String[] getTypes() {
		return new String[]{"gacha_piece"};
	}

}
