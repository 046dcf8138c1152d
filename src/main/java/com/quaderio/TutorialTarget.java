package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.quaderio.util.Direction;

/**
 * {@link TutorialTarget} contains a description of the target of an tutorial
 * screen.
 */
public interface TutorialTarget extends Disposable {
	/**
	 * Returns the position of the 'hole' on a {@link TutorialOverlayScreen}.
	 *
	 * @return the position
	 */
	Vector2 getPosition(Direction defaultDirection, float maximumRadius);

	Direction getDirection();

	/**
	 * The returned listener is expected to close the tutorial screen once the target is used.
	 */
	ClickListener createListener(TutorialOverlayScreen tutorialScreen);

	/**
	 * Get the center of an actor, or something near it. Whatever makes sense
	 * for the screen we are pointing to.
	 *
	 * @return the default position
	 */
	Vector2 getCenter();

	void reset();

	boolean isDisabled();
}
