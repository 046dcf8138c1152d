/*
 * Opens tracks by wrapping a provider's path in a File and building an ExoPlayerGameTrack with the
 * loader's context, so every track it opens shares one Handler. dispose does nothing.
 */
package com.quaderio;

import android.content.Context;
import android.os.Handler;

import com.quaderio.debug.Log;

import java.io.File;

/**
 * A TrackLoader that uses ExoPlayer to load tracks
 */
public class ExoPlayerTrackLoader implements GameTracks.TrackLoader {
	private final Log log = new Log(getClass(), true, true, true);

	private final Context context;
	private final Handler handler;

	public ExoPlayerTrackLoader(final Context context) {
		this.context = Preconditions.notNull(context);
		// new Handler() binds to the Looper of the thread constructing the loader, so that thread
		// needs one.
		this.handler = new Handler();
	}

	@Override
	public GameTracks.GameTrack open(final AbstractResourceProvider provider, final long durationMs) {
		log.verboseFormat("load(%s, %d)", provider, durationMs);
		return new ExoPlayerGameTrack(context, handler, new File(provider.getPath()), durationMs);
	}

	@Override
	public void dispose() {
		
	}
}
