/*
 * Logs the step's text through TutorialLog, then switches on the step's type to the state that
 * runs it. Each listed type maps to exactly one state, and an unlisted type throws with that
 * type's name.
 */
package com.quaderio;

import com.quaderio.dance.game.play.tutorial.GameTutorialStep;

/**
 * {@link GameState Game State} that starts the state for a single tutorial step, based on the step's type.
 */
public class TutorialStepState extends GameState {
	private final GameTutorialStep step;

	public TutorialStepState(GameTutorialStep step) {
		this.step = Preconditions.copy(step);
	}

	public void subscribe() {
		TutorialLog.log(step.getText());
	}

	@Override
	protected void onBegin() {
		subscribe();
		log.infof("Beginning tutorial step=%s", step);
		switch (step.getType()) {
			case PLAY:
				stateMachine.setState(new PlayTutorialState(step));
				break;
			case POPUP:
				stateMachine.setState(new TutorialPopupState(step));
				break;
			case DELAY:
				stateMachine.setState(new TutorialDelayState(step));
				break;
			case SHOW_BOOST:
				stateMachine.setState(new ShowBoostButtonState(step));
				break;
			case BOOST_TAP:
				stateMachine.setState(new BoostTapTutorialState(step));
				break;
			case STAMINA:
				stateMachine.setState(new ForceStaminaStepState(step));
				break;
			case SCORE:
				stateMachine.setState(new ForceScoreStepState(step));
				break;
			// A new step type must get a case here, or beginning a step of that type throws.
			default:
				throw new IllegalArgumentException(step.getType().toString());
		}
	}

	@Override
	protected void onEnd() {
	}
}
