/*
 * Adapts an ArenaStageListener to the Task interface, so that executing the task calls the
 * listener's onStart.
 */
package com.quaderio;

public final class ArenaCallback implements Task {
	private final ArenaScreen.ArenaStageListener listener;

	private ArenaCallback(ArenaScreen.ArenaStageListener listener) {
		this.listener = listener;
	}

	public static Task wrap(ArenaScreen.ArenaStageListener listener) {
		return new ArenaCallback(listener);
	}

	@Override
	public void execute() {
		listener.onStart();
	}
}
