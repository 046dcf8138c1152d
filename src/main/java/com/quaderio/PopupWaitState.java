/*
 * Holds the tutorial step and its already pushed popup screen, and moves to TutorialAdvanceState
 * for that step when the popup's onExit fires.
 */
package com.quaderio;

import com.quaderio.dance.game.play.tutorial.GameTutorialStep;

/**
 * {@link GameState Game State} that waits for a user's tutorial popup action.
 */
class PopupWaitState extends GameState {
	private final GameTutorialStep step;
	private final BaseScreen popup;

	PopupWaitState(GameTutorialStep step, BaseScreen popup) {
		this.step = Preconditions.copy(step);
		this.popup = Preconditions.copy(popup);
	}

	@Override
	protected void onBegin() {
		popup.setListener(new BaseScreen.ScreenLifecycleListener() {
			@Override
			public void onEnter() {
			}

			@Override
			public void onExit() {
				// Other lifecycle events are ignored, so the step advances only when the popup
				// leaves the stage.
				subscribe();
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onPause() {
			}
		});

	}

	private void subscribe() {
		stateMachine.setState(new TutorialAdvanceState(step));
	}

	@Override
	protected void onEnd() {
	}
}
