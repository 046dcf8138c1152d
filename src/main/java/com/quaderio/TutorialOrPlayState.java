/*
 * Skips to PlayingState when there is no tutorial or AppConfig.debugLogging is set; otherwise it
 * starts the tutorial game.
 */
package com.quaderio;

public class TutorialOrPlayState extends GameState {
	@Override
	protected void onBegin() {
		if (context.getTutorial() == null || AppConfig.debugLogging) {
			stateMachine.setState(new PlayingState());
		} else {
			stateMachine.setState(new TutorialGameStartState());
		}
	}

	@Override
	protected void onEnd() {
	}
}
