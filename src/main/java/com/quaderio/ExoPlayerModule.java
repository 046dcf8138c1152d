package com.quaderio;

import android.app.Activity;

/**
 * A module that installs an ExoPlayer-backed TrackLoader into the GameTracks abstract interface
 */
public class ExoPlayerModule implements Disposable {
	private final GameTracks.TrackLoader loader;
	private final Activity activity;

	public ExoPlayerModule(final Activity activity) {
		this.activity = Preconditions.notNull(activity);
		this.loader = new ExoPlayerTrackLoader(activity);
		GameTracks.setLoader(loader);
	}

	@Override
	public void dispose() {
		loader.dispose();
	}
}
