/*
 * Builds a tutorial chart from the step's parameters and hands it, with the attempt count at 0, to
 * ControlledPlayTutorialState.
 */
package com.quaderio;

import com.quaderio.dance.game.play.tutorial.GameTutorialStep;

public class PlayTutorialState extends GameState {
	private final GameTutorialStep step;

	public PlayTutorialState(GameTutorialStep step) {
		this.step = Preconditions.copy(step);
	}

	@Override
	protected void onBegin() {
		stateMachine.setState(new ControlledPlayTutorialState(step, TutorialChartFactory.create(step.getParams()), 0));
	}

	@Override
	protected void onEnd() {
	}
}
