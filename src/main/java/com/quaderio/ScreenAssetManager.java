/*
 * Tracks the asset bundle of each screen through its life: registerAssets builds and loads a
 * screen's bundle, loadAssets polls whether it has finished, attachBundle merges extra assets in,
 * and unloadAssets releases it. Bundles are kept per screen instance, and also per screen class
 * when the Backable annotation is enabled, so that a later screen of that class releases the
 * cached one. A screen must be registered before it is polled, extended or unloaded, and must be
 * unloaded before it is registered again.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;

/** Utility class to manage the Screen assets. */
public final class ScreenAssetManager {
	/**
	 * Screens implementing this also get one log line per descriptor in their bundle, the first
	 * time loadAssets sees the bundle loaded.
	 */
	public interface MultiAssetScreen {
		// Marker interface for screens whose individual assets are logged once loaded
	}

	private static final Log log = new Log("ScreenAssetManager", true, true, true);

	private final GameAssetManager assets;
	/**
	 * Holds at most one cached bundle per screen class; it is filled only for Backable screens and
	 * replaced when another screen of that class registers.
	 */
	private final ObjectMap<Class<? extends BaseScreen>, AssetBundle> bundlesByClass = new ObjectMap<>();
	private final ObjectMap<BaseScreen, AssetBundle> bundlesByScreen = new ObjectMap<>();
	/**
	 * Registration time per screen, removed after the first successful load poll so that the load
	 * time is logged once.
	 */
	private final ObjectMap<BaseScreen, Long> loadTimes = new ObjectMap<>();
	private final Array<AssetDescriptor<?, ?>> pendingDependencies = new Array<>();

	/** @return <tt>true</tt> if bundles of this type should be cached until cleared */
	private static boolean shouldCacheBundle(BaseScreen screen) {
		return AnnotationUtils.matchesAnnotation(screen, ScreenAnnotations.Backable.class, ScreenAnnotations.Backable::enabled);
	}

	public ScreenAssetManager(GameAssetManager assets) {
		this.assets = assets;
	}

	/**
	 * Throws unless registerAssets has run for this screen and unloadAssets has not since removed
	 * it.
	 */
	public boolean loadAssets(BaseScreen screen) {
		// Make sure we created an AssetBundle when registering assets
		if (!bundlesByScreen.containsKey(screen)) {
			throw new IllegalArgumentException("Screen assets were never added, " + screen);
		}
		final AssetBundle bundle = bundlesByScreen.get(screen);
		final boolean loaded = assets.isBundleLoaded(bundle);

		// Using loadTimes to prevent spamming this log 
		final Long loadTime = loadTimes.get(screen);
		// Example: a screen registered at 1000 ms and first seen loaded at 1250 ms logs 250ms; its
		// entry is then removed, so later polls log nothing.
		if (loadTime != null && loaded) {
			loadTimes.remove(screen);
			logFormatted("Loaded %s#%d in %dms, contained %d", screen.getClass().getName(), screen.hashCode(), System.currentTimeMillis() - loadTime, bundle.size());
			if (screen instanceof MultiAssetScreen) {
				for (final AssetDescriptor d : bundle.getUnmodifiableDescriptors()) {
					logFormatted("=>d %b f=%s t=%s o=%b", assets.isAssetLoaded(d.getFileName()), d.getFileName(), d.getType(), assets.getAsset(Object.class, d.getFileName()) != null);
				}
			}
		}
		return loaded;
	}

	public void registerAssets(BaseScreen screen) {
		if (screen == null) {
			throw new IllegalArgumentException("Screen must not be null");
		}

		if (bundlesByScreen.containsKey(screen)) {
			throw new IllegalArgumentException("Screen assets are already loaded, " + screen);
		}

		AssetBundle bundle = screen.createBundle();
		logFormatted("load(%s#%d) (bundle!=null)=%b", screen.getClass().getName(), screen.hashCode(), bundle != null);
		loadTimes.put(screen, System.currentTimeMillis());
		if (bundle == null) {
			bundle = new AssetBundle();
		}
		bundlesByScreen.put(screen, bundle);

		// Loaded before the cached bundle is released, so that the assets both share stay loaded.
		assets.loadBundle(screen, bundle);
		final Class<? extends BaseScreen> screenClass = screen.getClass();
		if (bundlesByClass.containsKey(screenClass)) {
			// Release the bundle previously cached for this screen class
			final AssetBundle.AssetBundleSplit bundleSplit = new AssetBundle.AssetBundleSplit(bundlesByClass.get(screenClass), bundle);
			assets.unloadBundle(screen, bundleSplit.removed);
			assets.unloadBundle(screen, bundleSplit.shared);
		}

		if (shouldCacheBundle(screen)) {
			bundlesByClass.put(screenClass, bundle);
			// The bundle is loaded a second time for the class cache, which the unload pair above
			// balances when a later screen of the same class registers.
			assets.loadBundle(screen, bundle);
		}
	}

	public void attachBundle(BaseScreen screen, AssetBundle b) {
		final AssetBundle screenBundle = bundlesByScreen.get(Preconditions.notNull(screen));
		if (screenBundle == null) {
			throw new IllegalStateException();
		}
		// Only the part the split reports as removed from b against the screen bundle is loaded;
		// then all of b is merged, so that a later unloadAssets unloads it too.
		final AssetBundle.AssetBundleSplit bundleSplit = new AssetBundle.AssetBundleSplit(b, screenBundle);
		assets.loadBundle(screen, bundleSplit.removed);
		screenBundle.addAll(b);
	}

	public void unloadAssets(BaseScreen screen) {
		if (screen == null) {
			throw new IllegalArgumentException("Screen must not be null");
		}

		if (bundlesByScreen.containsKey(screen)) {
			logFormatted("unload(%s#%d)", screen.getClass().getName(), screen.hashCode());
			final AssetBundle bundle = bundlesByScreen.remove(screen);
			loadTimes.remove(screen);

			assets.unloadBundle(screen, bundle);
		} else {
			// An unregistered screen, or one unloaded twice, raises no exception here and is only
			// logged as a fatal error.
			Log.logErrorFatal("!!! FATAL ERROR !!! Screen assets aren't loaded, " + screen);
		}
	}

	private void logFormatted(String format, Object... args) {
		log.verboseFormat(format, args);
		// The copy to the debug console is written only when an OS service exists; the verbose log
		// is always written.
		if (App.getOs() != null) {
			App.getOs().getDebugConsole().log(String.format(format, args));
		}
	}
}
