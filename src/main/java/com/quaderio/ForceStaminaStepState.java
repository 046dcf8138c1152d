package com.quaderio;

import com.quaderio.dance.game.play.tutorial.GameTutorialStep;

/**
 * {@link GameState Game State} that sets the stamina to the value given by the tutorial step.
 */
public class ForceStaminaStepState extends GameState {
	private final GameTutorialStep step;

	public ForceStaminaStepState(GameTutorialStep step) {
		this.step = Preconditions.copy(step);
	}

	@Override
	protected void onBegin() {
		// Stamina must be present in the step params.
		if (!step.getParams().a("stamina")) {
			throw new IllegalArgumentException("Data does not contain stamina");
		}
		int stamina = step.getParams().e("stamina");
		log.infof("Forcing stamina to %d", stamina);
		this.context.getService(Stamina.class).setStamina(stamina);
		// The max is set to the same value, so stamina stays full at the forced level.
		this.context.getService(Stamina.class).setMaxStamina(stamina);
		stateMachine.setState(new TutorialAdvanceState(step));
	}

	@Override
	protected void onEnd() {
	}
}
