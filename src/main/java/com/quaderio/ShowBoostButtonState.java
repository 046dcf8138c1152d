package com.quaderio;

import com.quaderio.dance.game.play.tutorial.GameTutorialStep;

/**
 * {@link GameState Game State} that shows the boost button in the UI and resets the bar value.
 */
public class ShowBoostButtonState extends GameState {
	private final GameTutorialStep step;

	public ShowBoostButtonState(GameTutorialStep step) {
		this.step = Preconditions.copy(step);
	}

	@Override
	protected void onBegin() {
		log.info("Showing the boost button");
		// Resetting first makes the bar start at its reset value when the button appears.
		context.getService(BoostController.class).reset();
		// Input stays off until BoostTapTutorialState turns it on.
		context.getAtlasRegistry().fire(BoostView.DisableInputEvent.class);
		context.getAtlasRegistry().fire(BoostView.ActivateEvent.class);
		stateMachine.setState(new TutorialAdvanceState(step));
	}

	@Override
	protected void onEnd() {
	}
}
