/*
 * Reward builder for the "cage" type. The actor, the tooltip image and the asset request all use
 * one fixed cage-face texture. The tooltip pairs that image with a fixed title and text, and no
 * overlay is drawn.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.vw.api.Reward;

public class CageReward implements RewardBuilderRegistry.RewardBuilderType {

	@Override
	public Actor createActor(final int size, final Reward r) {
		return new Image("eggs/cageface.png");
	}

	@Override
	public PopupBase createTooltip(final Reward r) {
		return new TooltipPopup("Nicolas Cage", new Image("eggs/cageface.png", Scaling.fit), "Nicolas Cage was born in Long Beach, California, the son of comparative literature " +
				"professor August Coppola (a brother of director Francis Ford Coppola) and " +
				"dancer/choreographer Joy Vogelsang. He is of Italian (father) and German, English, " +
				"and Polish (mother) descent.");
	}

	@Override
	public AssetRequest<Texture, TextureLoader> createAsset(final Reward r, final int size) {
		// Requests the same path the actor and tooltip images use, so a preloaded texture matches
		// what they draw.
		return new AssetRequest<Texture, TextureLoader>(Texture.class, "eggs/cageface.png", new TextureLoader());
	}

	@Override
	public String getDescription(final Reward r) {
		// The amount is put before a fixed label, so amount 3 gives "3 " followed by that label;
		// the reward's id is never read.
		return r.amount + " Nicolas Cage(s)";
	}

	@Override
	public Actor createOverlay(Reward r) {
		return null;
	}

	@Override
	public String[] getTypes() {
		return new String[]{"cage"};
	}

	@Override
	public String getTypeName(final Reward r) {
		return "Nicolas Cage";
	}

}
