/*
 * Shows one orb cover image at a fixed 244 by 244, since H and u always return 244.
 * attachComponents, run by the constructor and again by GameView.detachComponents, clears the
 * children before adding the image.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.gen.A;

public class OrbView extends BaseView {

	public OrbView(GameContext game) {
		super(game);
		attachComponents();
		e(H(), u());
	}

	@Override
	public void onDraw(Batch batch, float layout) {
		batch.a(Color.WHITE);
	}

	public void attachComponents() {
		clearChildren();
		c(A.game.orbCover.DEFAULT.createImage(Scaling.none));

	}

	@Override
	public float H() {
		return 244;
	}

	@Override
	public float u() {
		return 244;
	}
}
