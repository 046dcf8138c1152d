package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.quaderio.util.Direction;

/**
 * A fixed tutorial target at a certain position. Useful if you want to point at a position on the screen regardless of a resolution and device.
 */
public class FixedTutorialTarget implements TutorialTarget {

	private final Vector2 position;
	private final Direction direction;

	public FixedTutorialTarget(final Direction direction, float absoluteX, float absoluteY) {
		// Direction is required, unlike ActorTutorialTarget.
		this.direction = Preconditions.checkNotNull(direction);
		this.position = new Vector2(absoluteX, absoluteY);
	}

	@Override
	public Direction getDirection() {
		return direction;
	}

	@Override
	public Vector2 getPosition(final Direction defaultDirection, final float maximumRadius) {
		return position;
	}

	@Override
	public ClickListener createListener(final TutorialOverlayScreen tutorialScreen) {
		return new ClickListener() {
			@Override
			public void onClick() {
				tutorialScreen.close();
			}
		};
	}

	@Override
	public Vector2 getCenter() {
		// Fixed off-screen point; no actor centre is involved.
		return new Vector2(-1000, -1000);
	}

	@Override
	public void reset() { }

	@Override
	public boolean isDisabled() {
		return false;
	}

	@Override
	public void dispose() { }

}
