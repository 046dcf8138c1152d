/*
 * Creates a NativeVideoPlayer that plays the given VideoSource.
 */
package com.quaderio;

public interface VideoPlayerFactory {
	public NativeVideoPlayer createPlayer(VideoSource source);
}
