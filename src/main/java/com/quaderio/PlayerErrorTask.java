/*
 * Runnable that calls onError on the given listener, so the player can post that event to the main
 * thread.
 */
package com.quaderio;

final class PlayerErrorTask implements Runnable {
	private final NativeVideoPlayer.PlayerListener listener;

	private PlayerErrorTask(NativeVideoPlayer.PlayerListener listener) {
		this.listener = listener;
	}

	static Runnable create(NativeVideoPlayer.PlayerListener listener) {
		return new PlayerErrorTask(listener);
	}

	@Override
	public void run() {
		listener.onError();
	}
}
