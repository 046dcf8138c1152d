/*
 * Runs the inherited press handling, then always reports every touch-down as handled.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class ConsumeTouchListener extends ClickListener {

	@Override
	public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
		super.touchDown(e, x, y, pointer, button);
		return true;
	}
}
