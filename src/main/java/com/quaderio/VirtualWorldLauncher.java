package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.debug.Log;
import com.quaderio.ui.utility.MonstersUtilityBarScreen;
import com.quaderio.vw.EngineScreen;

/**
 * Helper class to launch VirtualWorld from other features
 */
public class VirtualWorldLauncher {

	/**
	 * Possible callbacks for various stages of launching VirtualWorld.
	 * 
	 */
	public interface LaunchCallback {
		/** after the engine is created and started */
		void onEngineCreated(EngineSetup setup);

		/** before the engine is created */
		void onEngineCreating(EngineSetup setup);

		/** after every thing but transitions */
		void onScreenShown(BaseScreen screen);

		/** layout for the utility bar, if it has to be added */
		UtilityBarLayout getUtilityBarLayout();
	}

	/**
	 * Launches VirtualWorld.
	 * 
	 * @param previousEngineContext
	 *            If not null, will be destroyed before the new engine is set up.
	 * @param locationId
	 *            If set, will enter the specified location. Otherwise, will enter a default location.
	 * @param teleport
	 *            Passed on to the engine configuration.
	 * @param cb
	 *            Optional "extra" callback to be notified of launch events.
	 * @return the EngineContext of the setup, null if it is not created yet.
	 */
	public static EngineContext launch(EngineContext previousEngineContext, String locationId, boolean teleport, LaunchCallback cb) {
		Log.logVerboseObject("VirtualWorld#launch isActive");
		Log.logVerboseObject("VirtualWorld#doLaunch, queuing onto 'virtualworld'");

		// The old context is destroyed right away, before the new engine is queued.
		if (previousEngineContext != null) {
			Log.logVerboseObject("previousEngineContext exists");
			previousEngineContext.destroy();
		} else {
			Log.logVerboseObject("Not required to destroy a previousEngineContext");
		}

		// create engine context
		final String place;
		final EntityBatch target;
		// With no location id, the default place name and target are used.
		if (locationId == null) {
			place = "_place";
			target = new DefaultPlaceTarget();
		} else {
			place = locationId;
			target = new NamedPlaceTarget(place);
		}
		final EngineSetup setup = new VirtualWorldEngineFactory(new VirtualWorldEngineFactory.VirtualWorldEngineConfig(target, place, teleport));

		// Creation is deferred: first to the "virtualworld" overlay queue, then to the main thread
		// via postRunnable.
		App.getOverlayCache().queue("virtualworld", () -> {
			TrackingManager.track("vw,loading-launch");
			Log.logVerboseObject("VirtualWorld#doLaunch creating the engine");

			if (cb != null) {
				cb.onEngineCreating(setup);
			}

			Gdx.b.postRunnable(new Runnable() {
				@Override
				public void run() {
					TrackingManager.track("vw,loading_created");
					// instantiate the engine
					setup.create();

					Log.logVerboseObject("VirtualWorld#doLaunch on main thread");
					// set engine dependencies
					setup.start();

					if (cb != null) {
						cb.onEngineCreated(setup);
					}

					final EngineScreen screen = createScreen(setup);

					// add the utility bar overlay
					addUtilityBar(cb);

					if (cb != null) {
						cb.onScreenShown(screen);
					}

					// triggers the transitions
					App.getStageManager().commit();

					TrackingManager.track("vw,loading_completed");
				}

				private EngineScreen createScreen(EngineSetup setup) {
					TrackingManager.track("vw,loading-loading_pushed");
					final EngineScreen loadingScreen = new EngineScreen(setup);
					App.getStageManager().replaceScreen(null, ScreenLayer.LOWEST, loadingScreen, new InstantEvent());
					return loadingScreen;
				}

				private void addUtilityBar(LaunchCallback cb) {
					final MonstersUtilityBarScreen existing = App.getStageManager().findScreen(MonstersUtilityBarScreen.class);
					// A utility bar already on stage is kept; otherwise the callback's layout or
					// the registry default is used.
					if (existing == null) {
						final UtilityBarLayout layout = cb != null ? cb.getUtilityBarLayout() : (UtilityBarLayout) App.getRegistry().get("utility.bar.layout.default");
						final MonstersUtilityBarScreen utilityBarScreen = new MonstersUtilityBarScreen(false, layout);
						App.getStageManager().replaceScreen(null, ScreenLayer.MIDDLE_UNUSED, utilityBarScreen, new InstantEvent());
					}
				}
			});
		});

		// if engineContext is NULL, it didn't get created.
		if (setup.engineContext != null) {
			return setup.engineContext;
		} else {
			return null;
		}
	}

}
