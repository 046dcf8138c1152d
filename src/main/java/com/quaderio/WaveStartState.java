package com.quaderio;

/**
 * This state starts everything related to a Wave
 */
public class WaveStartState extends GameState {

	private WaveData wave;
	private Task callback;

	public WaveStartState(Task callback) {
		this.callback = callback;
	}

	@Override
	protected void onBegin() {
		// The wave data is read from the services each time a wave starts.
		wave = context.getServices().get(WaveData.class);

		// Set up current gameplay data.
		context.setSong(wave.getSong());
		context.setAppearance(wave.getAppearance());
		context.setScoreboard(wave.getScoreboard());
		context.getMatch().setRules(wave.getRules());

		// Start generic gameplay.
		context.getScoring().begin();

		// The callback is passed along so it runs when the wave finishes.
		stateMachine.setState(new WaveRunningState(callback));
	}

	@Override
	protected void onEnd() {
	}
}
