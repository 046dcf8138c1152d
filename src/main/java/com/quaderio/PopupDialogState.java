/*
 * If the appearance has a tutorial, pushes a popup host for it and moves to IdolIntroState when
 * that screen exits. Otherwise it moves to IdolIntroState at once.
 */
package com.quaderio;

/**
 * {@link GameState Game State} that shows a popup before the idol intro state.
 */
public class PopupDialogState extends GameState {
	@Override
	protected void onBegin() {
		if (context.getAppearance().getTutorial() != null) {
			final BaseScreen host = context.getAssetManager().findManager(TutorialManager.class).createHost(context.getAppearance().getTutorial(), null);
			host.setListener(new BaseScreen.ScreenLifecycleListener() {

				@Override
				public void onEnter() {
				}

				@Override
				public void onExit() {
					// Only onExit changes state; entering, pausing or resuming the popup leaves
					// the state machine where it is.
					stateMachine.setState(new IdolIntroState());
				}

				@Override
				public void onPause() {
				}

				@Override
				public void onResume() {
				}
			});
			context.getAssetManager().getStages().push(null, host, new InstantEvent()).start();
		} else {
			stateMachine.setState(new IdolIntroState());
		}
	}

	@Override
	protected void onEnd() {
	}
}
