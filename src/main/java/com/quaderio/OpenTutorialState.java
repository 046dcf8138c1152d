package com.quaderio;

public class OpenTutorialState extends GameState {
	@Override
	protected void onBegin() {
		// The state change waits until the fired screen event runs its callback.
		context.getAtlasRegistry().fire(new PlayLanesView.ScreenEvent(() -> {
			// The state machine may be gone by the time this runs.
			if (stateMachine != null) {
				stateMachine.setState(new TutorialOrPlayState());
			}
		}));
	}

	@Override
	protected void onEnd() {
	}
}
