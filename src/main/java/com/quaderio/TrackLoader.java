package com.quaderio;

import com.quaderio.debug.Log;

public class TrackLoader {
	private GameContext context;
	private boolean firstTrackReady;
	private boolean loadingStarted;

	public TrackLoader(GameContext context) {
		this.context = Preconditions.notNull(context);
	}

	/** Return the state of the Track useful to UI and logical components without exposing the Track itself. */
	public boolean isTrackAvailable() {
		// The track is loaded once its loading started (resume() set the asset descriptor) and ended;
		// the game's frames ask before its screen is shown, when nothing is loading yet.
		boolean trackLoaded = loadingStarted && context.getAsset(context.getAssetDescriptor().getPath()) != null;
		if (trackLoaded && !firstTrackReady) {
			onFirstTrackReady();
		}
		return trackLoaded;
	}

	/** True if the track has not been loaded yet. */
	public boolean isTrackMissing() {
		return context.getAsset(context.getAssetDescriptor().getPath()) == null;
	}

	/**
	 * resume() must run before load because it creates the descriptor; calling this twice throws.
	 */
	public void startLoading() {
		if (loadingStarted) {
			throw new IllegalStateException("Loading has already started");
		}

		loadingStarted = true;
		Log.logVerboseFormat("Loading track=%s", context.getSong().getTrackId());
		context.resume();
		App.getAssetManager().load(context.getScreen(), context.getAssetDescriptor());
	}

	/**
	 * A no-op unless loading began, which allows loading to start again afterwards.
	 */
	public void unloadTrack() {
		if (loadingStarted) {
			Log.logVerboseFormat("Unloading track=%s", context.getSong().getTrackId());
			App.getAssetManager().unload(context.getScreen(), context.getAssetDescriptor());
			loadingStarted = false;
		}
	}

	private void onFirstTrackReady() {
		Log.logVerboseObject("First track is ready.");
		// The game plays the loaded track from now on, from its start: a retry may be handed the track of the game
		// before it, still loaded and playing where that game left it.
		context.pause();
		context.getListener().update(0, null, null);
		App.getEventBus().post(new DanceGameController.ResultEvent());
		firstTrackReady = true;
	}

}
