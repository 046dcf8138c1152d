/*
 * Reads WaveData in onBegin. When scoring reports finished, it runs the callback, resets the wave,
 * screen, results and chart events, then moves to WaveEndState.
 */
package com.quaderio;

/**
 * This state waits for the wave Scoring to be completed
 */
public class WaveRunningState extends GameState {

	private WaveData wave;
	private final Task callback;

	public WaveRunningState(Task callback) {
		this.callback = callback;
	}

	/**
	 * Unlike WaveEndWaitState, update never calls super.update while waiting.
	 */
	@Override
	public void update(float delta) {
		// Check for completion.
		if (context.getScoring().isFinished()) {
			subscribe();
		}
	}

	@Override
	protected void onBegin() {
		wave = context.getServices().get(WaveData.class);
	}

	private void subscribe() {
		callback.execute();
		wave.reset();
		// Stop everything.
		context.getScreen().clear();
		context.getResults().finish();
		context.getService(ChartEvents.class).reset();
		context.getService(ChartEvents.class).setProgress(0.0f);

		stateMachine.setState(new WaveEndState(true));
	}

	@Override
	protected void onEnd() {
	}
}
