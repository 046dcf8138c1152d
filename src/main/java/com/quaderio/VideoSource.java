package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * Describes a video to play.
 */
public class VideoSource {
	private final String url;
	/**
	 * Listeners are held here; this code only adds to them, never removes.
	 */
	private final Array<NativeVideoPlayer.PlayerListener> listeners = new Array<>();
	private final boolean loop;

	/**
	 * Used only for display in toString.
	 */
	private int index;

	/**
	 * Constructor for the VideoSource class.
	 *
	 *@param url  url to create an exoplayer element with
	 *@param loop whether the video should loop or not
	 */
	public VideoSource(String url, boolean loop) {
		this.url = url;
		this.loop = loop;
	}

	/**
	 * Adds a player listener.
	 *
	 *@param listener the listener to add
	 */
	public void addListener(NativeVideoPlayer.PlayerListener listener) {
		listeners.a(listener);
	}

	/**
	 * Returns the player listeners.
	 *
	 *@return player listeners.
	 */
	public Array<NativeVideoPlayer.PlayerListener> getListeners() {
		return listeners;
	}

	/**
	 * The url of this video.
	 *
	 *@return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the index.
	 *
	 *@param index the index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @return whether this video loops.
	 */
	public boolean isLooping() {
		return loop;
	}

	@Override
	public String toString() {
		// Formats the index and url into a tag-like string for logs.
		return String.format("<NativeVideo index=%d url=%s/>", index, url);
	}
}
