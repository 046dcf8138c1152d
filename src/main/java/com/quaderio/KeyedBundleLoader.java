/*
 * Loads an asset bundle when an entity with a BundleKey arrives or gains one, and unloads it when
 * the key or the entity goes away. Each key maps to its own copy of the bundle, and keys compare
 * by bundle contents, so equal keys share one entry. Loading an equal key a second time, or
 * unloading a key with no entry, is logged as non-fatal and otherwise ignored.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.assets.AssetBundle;

import java.util.HashMap;
import java.util.Map;

public class KeyedBundleLoader extends BaseSystem {
	/**
	 * Holds the copy that was loaded, so the same bundle object is handed to unload even when the
	 * removed key is a different but equal instance.
	 */
	private final Map<BundleKey, AssetBundle> bundlesByKey = new HashMap<>();

	public KeyedBundleLoader() {
		super(0, BundleKey.class);
	}

	@Override
	protected void onComponentAdded(Entity entity, Class<? extends Component<?>> type, Component<?> addedComponent) {
		loadBundle((BundleKey) addedComponent);
	}

	@Override
	protected void onComponentRemoved(Entity entity, Class<? extends Component<?>> type, Component<?> updatedComponent) {
		// Removing the key unloads the bundle that matches it.
		unloadBundle((BundleKey) updatedComponent);
	}

	@Override
	protected void onEntityAdded(Entity e) {
		loadBundle(e.getComponent(BundleKey.class));
	}

	@Override
	protected void onEntityRemoved(Entity e) {
		unloadBundle(e.getComponent(BundleKey.class));
	}

	private void loadBundle(BundleKey key) {
		if (bundlesByKey.containsKey(key)) {
			AppUtils.logNonFatal(new IllegalStateException());
		} else {
			final AssetBundle bundle = key.copyBundle();
			bundlesByKey.put(key, bundle);
			App.getAssetManager().load(getContext().createQueue(AssetQueue.AssetQueueCategory.LOADER), bundle);
		}
	}

	private void unloadBundle(BundleKey key) {
		if (!bundlesByKey.containsKey(key)) {
			AppUtils.logNonFatal(new IllegalStateException());
		} else {
			// remove both drops the entry and returns the stored copy for the unload call.
			App.getAssetManager().unload(getContext().createQueue(AssetQueue.AssetQueueCategory.LOADER), bundlesByKey.remove(key));
		}
	}
}
