/*
 * Adapts a Task to Runnable, so that run executes the wrapped task.
 */
package com.quaderio;

public final class PendingCallback implements Runnable {
	private final Task callback;

	private PendingCallback(Task callback) {
		this.callback = callback;
	}

	public static Runnable wrap(Task callback) {
		return new PendingCallback(callback);
	}

	@Override
	public void run() {
		callback.execute();
	}
}
