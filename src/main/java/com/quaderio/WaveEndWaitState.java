/*
 * Keeps updating the base state each frame and, once scoring reports complete, starts the next
 * wave through WaveStartState with the same callback.
 */
package com.quaderio;

public class WaveEndWaitState extends GameState {

	private Task callback;

	public WaveEndWaitState(Task callback) {
		this.callback = callback;
	}

	@Override
	protected void onBegin() {
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		// Check for completion.
		if (context.getScoring().isComplete()) {
			subscribe();
		}
	}

	private void subscribe() {
		// Start the next wave
		stateMachine.setState(new WaveStartState(callback));
	}

	@Override
	protected void onEnd() {
	}
}
