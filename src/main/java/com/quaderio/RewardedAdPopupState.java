package com.quaderio;

import com.quaderio.firebase.RemoteConfig;

/**
 * {@link GameState Game State} that shows the rewarded ad countdown screen before the next game state.
 */
public class RewardedAdPopupState extends GameState {
	final GameState nextScreen;

	/**
	 * The next state is held and entered only after the countdown screen reports it has finished.
	 */
	public RewardedAdPopupState(GameState nextScreen) {
		this.nextScreen = Preconditions.copy(nextScreen);
	}

	@Override
	protected void onBegin() {
		Task onFinish = () -> {
			stateMachine.setState(nextScreen);
		};
		App app = context.getAssetManager();
		Router routes = app.getRoutes();
		// The countdown length is read from remote config as a double and truncated to whole
		// units.
		BaseScreen reviveScreen = (BaseScreen) routes.createScreen("screens.rewarded.ad.countdown", context, onFinish, (int) RemoteConfig.REWARDED_AD_POPUP_COUNTDOWN.getDouble());
		// The countdown screen is pushed on top of the current screen rather than replacing it.
		app.getStages().push(context.getScreen(), reviveScreen).start();
	}

	@Override
	protected void onEnd() {
	}
}
