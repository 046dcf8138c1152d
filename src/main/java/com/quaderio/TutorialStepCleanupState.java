package com.quaderio;

import com.quaderio.dance.game.play.tutorial.GameTutorialStep;

/**
 * Advances to the next tutorial step once controlled play has finished.
 */
public class TutorialStepCleanupState extends GameState {
	private final GameTutorialStep step;

	/**
	 * The step is passed on unchanged so the advance state can read its next id.
	 */
	public TutorialStepCleanupState(GameTutorialStep step) {
		this.step = step;
	}

	@Override
	protected void onBegin() {
		((TutorialPlayController) context.getService(GameListener.class)).setChart(null);
		// Notes are cleared before advancing so the next step does not start with leftover notes.
		stateMachine.setState(new TutorialAdvanceState(step));
	}

	@Override
	protected void onEnd() {
	}
}
