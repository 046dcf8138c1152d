/*
 * Builds a JSONAnimatedSkeleton from the SkeletonSpecData held in the asset descriptor. Skin and
 * skeleton are read directly, while animations and the SVG atlas are taken from the asset cache,
 * so they must already have been loaded there as the dependencies that
 * SkeletonLoaderBase.getDependencies queues. That method also sets spec.atlasPath and clears
 * spec.animations, so it has to run on the same spec before loadSkeleton. Loading then initializes
 * each cached animation against the scaled skeleton, gives atlas regions to SVG image parts, and
 * binds the parts to the skeleton.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.inventory.items.SkeletonDisplay.SkeletonSkinPartList;
import com.quaderio.inventory.items.SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart;
import com.quaderio.inventory.items.SkeletonSkinPart;
import com.quaderio.resources.ResourceManager;
import com.quaderio.skeleton.Skeleton;
import com.quaderio.skeleton.SkeletonAnimation;
import com.quaderio.skeleton.SkeletonSkin;
import com.quaderio.vw.view.components.animatedskeleton.json.JSONAnimatedSkeleton;

import java.io.IOException;

/**
 * A skeleton loader
 */
public class JsonSkeletonLoader extends SkeletonLoaderBase {
	@Override
	public void release(AssetDescriptor descriptor, Object asset) {
		// The cast throws ClassCastException if the asset is not a JSONAnimatedSkeleton.
		unload(descriptor, (JSONAnimatedSkeleton) asset);
	}

	@Override
	public Object load(AssetLookup cache, ResourceManager.ResourceFailureAction failureAction, AssetDescriptor descriptor) {
		// The raw descriptor is handed to the typed method unchecked; its params must be a
		// SkeletonSpecData.
		return loadSkeleton(cache, failureAction, descriptor);
	}

	public JSONAnimatedSkeleton loadSkeleton(AssetLookup cache, ResourceManager.ResourceFailureAction failureAction, AssetDescriptor<JSONAnimatedSkeleton, SkeletonSpecData> descriptor) {
		final SkeletonSpecData spec = descriptor.getParams();
		LOG.verbose("Loading from JSON");
		// Get Skin and Skeleton
		LOG.verboseFormat("Requires SkeletonSkin, path=%s", spec.getSkinPath());
		final SkeletonSkin skin = SerializedAssetLoader.load(SkeletonSkin.class, spec.getSkinPath());
		LOG.verbose("Loaded SkeletonSkin");

		LOG.verboseFormat("Requires Skeleton, path=%s", spec.getSkeletonPath());
		final Skeleton skeleton = SerializedAssetLoader.load(Skeleton.class, spec.getSkeletonPath());
		LOG.verbose("Loaded Skeleton");
		// Scaling happens before any animation below is initialized against this skeleton.
		skeleton.applyScale(spec.scale);
		LOG.verboseFormat("Skeleton initialized, scale=%.3f", spec.scale);

		final String path = descriptor.getPath();
		LOG.verbose("loadAsync(" + path + ")");
		for (String animationName : spec.animationFiles.keys()) {
			LOG.verbose("Finding SkeletonAnimation animationName=" + animationName);
			String animationFile = spec.animationFiles.get(animationName);
			if (animationFile != null) {
				// Null file names and animations not present in the cache are skipped, so
				// spec.animations can end up with fewer entries than animationFiles.
				final SkeletonAnimation animation = cache.get(SkeletonAnimation.class, animationFile);
				if (animation != null) {
					LOG.verbose("\tInitializing");
					// A failure in one animation is logged with its file name and rethrown, so the
					// whole skeleton load fails.
					try {
						animation.initialize(skeleton, false);
					} catch (Throwable e) {
						LOG.error("RuntimeException while loading animation; fileName=" + animationFile);
						throw e;
					}
					LOG.verbose("\tComplete");
					// Results are stored on the shared spec object and passed into the finished
					// skeleton at the end.
					spec.animations.put(animationName, animation);
				} else {
					LOG.verboseArgs("\tCannot find animationFile=%s", animationFile);
				}
			}
		} // end loading animations.

		LOG.verbose("Finding SvgImageSkinPart regions");
		SvgAtlasBase atlas = cache.get(SvgAtlasBase.class, spec.atlasPath);

		// Wait up to one second for the atlas
		if (atlas == null) {
			// Polls the cache about every 10 ms for up to one second; if the atlas is still
			// missing the load fails with a RuntimeException.
			final long s = System.currentTimeMillis();
			final long e = s + 1000L;
			long now;
			while (true) {
				now = System.currentTimeMillis();
				if (now > e) {
					break;
				}
				atlas = cache.get(SvgAtlasBase.class, spec.atlasPath);
				if (atlas != null) {
					break;
				}
				ThreadUtils.sleep(10L);
			}
			if (atlas == null) {
				throw new RuntimeException("SvgAtlas Missing, atlasFileName=" + spec.atlasPath);
			}
			// Reached only when the first lookup missed but polling found the atlas; the elapsed
			// milliseconds are reported, e.g. found on the fourth poll gives roughly 30.
			AppUtils.logNonFatal(new IOException("SvgAtlas was not ready until after " + (now - s)));
		}

		// Assign regions to image parts.
		for (SkeletonSkinPartList list : spec.skinParts) {
			for (SkeletonSkinPart skinPart : list.parts) {
				// An IllegalArgumentException for one part is logged and that part keeps no
				// region; the remaining parts are still processed.
				try {
					if (skinPart instanceof SvgImageSkinPart) {
						SvgImageSkinPart sip = (SvgImageSkinPart) skinPart;
						sip.setRegion(atlas.findRegion(sip.getImagePath()));
					}
				} catch (IllegalArgumentException expected) {
					Log.logErrorArgs("Likely missing file, e=%s", expected.getMessage());
				}
			}

		}

		LOG.verbose("Initializing Skin");
		// Assign image parts to skeleton
		skin.assignSkinParts(skeleton, spec.skinParts);
		LOG.verbose("Fetching raster animations");

		if (spec.rasterize) {
			for (SkeletonAnimation animation : spec.animations.values()) {
				@SuppressWarnings("unused")
				String rasterPath = animation.rasterPath;

			}
		}
		// The atlas is non-null here because the wait above either found it or threw.
		return new JSONAnimatedSkeleton(skeleton, skin, atlas, spec.animations, atlas.scale);
	}

	public void unload(AssetDescriptor<JSONAnimatedSkeleton, SkeletonSpecData> descriptor, JSONAnimatedSkeleton asset) {
		// Releasing the asset just disposes the skeleton that was built.
		asset.dispose();
	}
}
