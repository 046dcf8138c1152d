/*
 * Shows a tutorial popup at the bottom with the step's "text" parameter, then waits for the user
 * to tap the boost button. The finger is pointed at boost and input is enabled. A listener
 * registered with the BoostController closes the popup and moves to TutorialAdvanceState on the
 * first boost toggle. onEnd removes that same listener, so the field must hold it between the two
 * calls.
 */
package com.quaderio;

import com.quaderio.dance.game.play.tutorial.GameTutorialStep;
import com.quaderio.ui.tutorial.Tutorial;

/**
 * {@link GameState Game State} that shows the tutorial finger on the boost button and waits for boost to be toggled.
 */
public class BoostTapTutorialState extends GameState {
	private BoostListener tutorialListener;
	private final GameTutorialStep step;

	public BoostTapTutorialState(GameTutorialStep step) {
		this.step = Preconditions.copy(step);
	}

	@Override
	protected void onBegin() {
		log.info("Showing the tutorial finger on boost");
		final String message = Preconditions.copy(step.getParams().i("text"));

		final Tutorial tutorial = new Tutorial();
		tutorial.text = message;
		tutorial.popup = "bottom";
		final TutorialManager man = context.getAssetManager().findManager(TutorialManager.class);
		final BaseScreen host = man.createHost(tutorial, new NullTutorialTarget());

		//Close the popup and advance once boost is toggled
		tutorialListener = new BoostListener() {
			@Override
			public void onBoostToggled(boolean enabled, float timeRemaining) {
				host.close();
				stateMachine.setState(new TutorialAdvanceState(step));
			}

			@Override
			public void onBoostChanged(float boost, float maxBoost) {
			}

			@Override
			public void onBoostExpired() {
			}

			@Override
			public void onBoostReset() {
			}
		};
		context.getService(BoostController.class).add(tutorialListener);

		context.getAssetManager().getStages().push(null, host, new InstantEvent()).start();
		context.getAtlasRegistry().fire(BoostView.TutorialFingerEvent.class);
		// Input is enabled last, after the listener is registered, so the first toggle the user
		// can make reaches it.
		context.getAtlasRegistry().fire(BoostView.EnableInputEvent.class);
	}

	@Override
	protected void onEnd() {
		context.getService(BoostController.class).remove(tutorialListener);
	}
}
