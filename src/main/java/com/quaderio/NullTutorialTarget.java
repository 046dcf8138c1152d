/*
 * Tutorial target with nothing to point at: it has no position, direction or center, always
 * reports itself disabled, and hands out a plain click listener with no overrides.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.quaderio.util.Direction;

public class NullTutorialTarget implements TutorialTarget {

	@Override
	public ClickListener createListener(final TutorialOverlayScreen tutorialScreen) { return new ClickListener(); }

	@Override
	public Vector2 getPosition(final Direction defaultDirection, final float maximumRadius) { return null; }

	@Override
	public Direction getDirection() {return null;}

	@Override
	public Vector2 getCenter() { return null; }

	@Override
	public void reset() { }

	@Override
	public boolean isDisabled() {
		return true;
	}

	@Override
	public void dispose() { }
}
