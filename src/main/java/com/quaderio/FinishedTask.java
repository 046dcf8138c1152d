/*
 * Runnable that calls onFinished on the given listener, so the player can post that event to the
 * main thread.
 */
package com.quaderio;

final class FinishedTask implements Runnable {
	private final NativeVideoPlayer.PlayerListener listener;

	private FinishedTask(NativeVideoPlayer.PlayerListener listener) {
		this.listener = listener;
	}

	static Runnable create(NativeVideoPlayer.PlayerListener listener) {
		return new FinishedTask(listener);
	}

	@Override
	public void run() {
		listener.onFinished();
	}
}
