/*
 * Reads the step's "duration" parameter in milliseconds, stores it in seconds, subtracts each
 * update's delta and advances the step once the remainder reaches zero.
 */
package com.quaderio;

import com.quaderio.dance.game.play.tutorial.GameTutorialStep;

/**
 * {@link GameState Game State} that waits for the amount of time specified by the tutorial step.
 */
public class TutorialDelayState extends GameState {
	private float remaining;
	private final GameTutorialStep step;

	public TutorialDelayState(GameTutorialStep step) {
		this.step = Preconditions.copy(step);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		remaining -= delta;
		if (remaining <= 0) {
			log.info("Delay has expired, moving to the next step");
			stateMachine.setState(new TutorialAdvanceState(step));
		}
	}

	@Override
	protected void onBegin() {
		// For example, a duration of 1500 becomes 1.5, so with deltas of 0.5 the step advances on
		// the third update.
		remaining = step.getParams().d("duration") / 1000F;
		if (remaining <= 0) {
			throw new IllegalArgumentException("Delay duration is not valid, value=" + remaining);
		}
		log.infof("Beginning tutorial step delay, value=%f", remaining);
	}

	@Override
	protected void onEnd() {
	}
}
