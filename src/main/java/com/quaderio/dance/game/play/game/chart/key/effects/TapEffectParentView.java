/*
 * Draws every renderer held by a HitEffectManager through the BaseView draw path, for the single
 * layer TOP.
 */
package com.quaderio.dance.game.play.game.chart.key.effects;

import com.quaderio.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.Preconditions;
import com.quaderio.GameContext;
import com.quaderio.HitEffectManager;
import com.quaderio.dance.game.play.game.BaseView;

import java.util.List;

public final class TapEffectParentView extends BaseView {

	private final HitEffectManager effects;
	private final EffectsViewLayer layer;

	public enum EffectsViewLayer {
		TOP,
	}

	public TapEffectParentView(GameContext gameContext, EffectsViewLayer layer, HitEffectManager effects) {
		super(gameContext);
		a(Touchable.disabled);
		this.layer = Preconditions.checkNotNull(layer);
		this.effects = Preconditions.checkNotNull(effects);
	}

	@Override
	public void onDraw(Batch batch, float parentAlpha) {
		// The renderer list is fetched on every draw.
		final List<HitEffectManager.HitEffectRenderer> effects = this.effects.getRenderers();
		switch (layer) {
			case TOP:
				// The size is read once before the loop, so the list must not shrink while
				// drawing; renderers draw in list order.
				for (int j = 0, i = 0, length = effects.size(); j < length; j++, i++) {
					effects.get(i).draw(batch);
				}
				break;
			default:
				break;
		}
	}

}
