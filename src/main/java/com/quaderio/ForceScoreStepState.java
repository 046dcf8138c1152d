package com.quaderio;

import com.quaderio.dance.game.play.tutorial.GameTutorialStep;

/**
 * {@link GameState Game State} that sets the score to the value given by the tutorial step.
 */
public class ForceScoreStepState extends GameState {
	private final GameTutorialStep step;

	public ForceScoreStepState(GameTutorialStep step) {
		this.step = Preconditions.copy(step);
	}

	@Override
	protected void onBegin() {
		// The score key is required, and a missing key stops the tutorial.
		if (!step.getParams().a("score")) {
			throw new IllegalArgumentException("Data does not contain score");
		}
		int score = step.getParams().e("score");
		log.infof("Forcing score to %d", score);
		// The score is changed directly, without any scoring events.
		this.context.getService(StaminaEvents.class).forceScore((double) score);
		stateMachine.setState(new TutorialAdvanceState(step));
	}

	@Override
	protected void onEnd() {
	}
}
