/*
 * Runnable that calls onPlaying on the given listener, so the player can post that event to the
 * main thread.
 */
package com.quaderio;

final class PlayingTask implements Runnable {
	private final NativeVideoPlayer.PlayerListener listener;

	private PlayingTask(NativeVideoPlayer.PlayerListener listener) {
		this.listener = listener;
	}

	static Runnable create(NativeVideoPlayer.PlayerListener listener) {
		return new PlayingTask(listener);
	}

	@Override
	public void run() {
		listener.onPlaying();
	}
}
