/*
 * Runnable that calls onBuffering on the given listener, so the player can post that event to the
 * main thread.
 */
package com.quaderio;

final class BufferingTask implements Runnable {
	private final NativeVideoPlayer.PlayerListener listener;

	private BufferingTask(NativeVideoPlayer.PlayerListener listener) {
		this.listener = listener;
	}

	static Runnable create(NativeVideoPlayer.PlayerListener listener) {
		return new BufferingTask(listener);
	}

	@Override
	public void run() {
		listener.onBuffering();
	}
}
