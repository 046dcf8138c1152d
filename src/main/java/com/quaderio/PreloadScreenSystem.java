/*
 * Waits until the tracked local player's view assets are loaded and a ConnectedEvent has arrived,
 * then posts one PreloadDoneEvent. On the first update after an entity arrives it builds a bundle
 * from each tracked entity's view assets, skipping remote players and skeleton types. Later
 * updates poll the asset manager and drop descriptors that are loaded; descriptors of removed
 * entities are dropped as well. A ReloadEvent clears the progress flags so the bundle is rebuilt
 * and the event can be posted again.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.config.PreloadedAssets;
import com.quaderio.vw.view.components.animatedskeleton.behavior.AnimatedSkeleton;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Coordinates resource loading and handling related to screen load time.
 */
public class PreloadScreenSystem extends BaseSystem {
	private boolean screenReady;
	private AssetBundle pendingBundle;
	private boolean worldLoaded;
	private boolean bundleBuilt;
	private boolean assetsReady;
	private boolean finished;
	/**
	 * Descriptors of the pending bundle not yet seen loaded; stays null until the first build.
	 */
	private Set<AssetDescriptor<?, ?>> remainingAssets;

	public static class PreloadDoneEvent extends Event {
		public final EngineContext engineContext;

		public PreloadDoneEvent(EngineContext engineContext) {
			this.engineContext = Preconditions.checkNotNull(engineContext);
		}
	}

	public static class ReloadEvent extends Event {
	}

	public PreloadScreenSystem() {
		super(0, LocalPlayer.class);
	}

	@Override
	public void update(float dt) {
		if (!finished && worldLoaded) {
			if (!bundleBuilt) {
				pendingBundle = new AssetBundle();
				for (final Entity e : entities) {
					if (e.hasComponent(RemotePlayerMarker.class)) {
						continue;
					}

					final AssetBundle bundle = new AssetBundle();
					WorldAssetLoader.addEntityAssets(bundle, e);

					for (AssetDescriptor<?, ?> asset : bundle.getUnmodifiableDescriptors()) {
						// Skeleton assets are left out of the wait, so the preload can finish
						// before they are loaded.
						if (AnimatedSkeleton.class.isAssignableFrom(asset.getType())) {
							continue;
						}

						pendingBundle.add(asset);
					}
				}
				// Copied into a mutable set because entries are removed as they load or as their
				// entities leave.
				remainingAssets = new HashSet<>(pendingBundle.getUnmodifiableDescriptors());
				bundleBuilt = true;
			}

			if (!assetsReady) {
				final Iterator<AssetDescriptor<?, ?>> iter = remainingAssets.iterator();
				while (iter.hasNext()) {
					final AssetDescriptor<?, ?> desc = iter.next();
					if (App.getAssetManager().isLoaded(desc)) {
						iter.remove();
					}
				}
				// Example: a bundle of 3 descriptors with 2 loaded leaves 1 here, so assetsReady
				// stays false and the check repeats next frame.
				if (remainingAssets.size() == 0) {
					assetsReady = true;
				}
			}

			// Both conditions can arrive in either order; whichever comes last lets the event post
			// on the following update, and finished stops any repeat.
			if (assetsReady && screenReady) {
				App.getEventBus().post(new PreloadDoneEvent(getContext()));
				finished = true;
			}
		}
	}

	@Override
	protected void loadAssets(AssetBundle bundle) {
		super.loadAssets(bundle);
		// Adds the configured preloaded assets to this system's own bundle after the base class
		// has filled it.
		bundle.addAll(AppUtils.getConfig(PreloadedAssets.class).createBundle());
	}

	@Override
	protected void onEntityAdded(Entity e) {
		// Any tracked entity arriving marks the world as loaded; the bundle itself is built on the
		// next update.
		worldLoaded = true;
	}

	@ScreenAnnotations.ThreadedCall(listener = ConnectedMessageHandler.ConnectedEvent.class)
	private void onScreenShown() {
		screenReady = true;
	}

	@ScreenAnnotations.ThreadedCall(listener = EntityManager.EntityRemovedEvent.class)
	private void removeLoadedAssets(EntityManager.EntityRemovedEvent event) {
		// A null remainingAssets means the bundle is not built yet. A removed entity's descriptors
		// are dropped so the wait no longer depends on them.
		if (!finished && worldLoaded && remainingAssets != null) {
			final AssetBundle bundle = new AssetBundle();
			WorldAssetLoader.addEntityAssets(bundle, event.entity);
			final Iterator<AssetDescriptor<?, ?>> iter = remainingAssets.iterator();
			while (iter.hasNext()) {
				final AssetDescriptor<?, ?> desc = iter.next();
				if (bundle.getUnmodifiableDescriptors().contains(desc)) {
					log.debugFormat("Removing %s", desc);
					iter.remove();
				}
			}
		}
	}

	/**
	 * worldLoaded and screenReady stay set, so after a reload the event is posted as soon as the
	 * rebuilt bundle's assets are all loaded.
	 */
	@ScreenAnnotations.ThreadedCall(listener = ReloadEvent.class)
	private void resetState() {
		assetsReady = false;
		bundleBuilt = false;
		finished = false;
	}
}
