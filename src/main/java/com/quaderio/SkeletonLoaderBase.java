/*
 * Shared base for skeleton loaders that works out what must be loaded before a skeleton can be
 * built. getDependencies derives the atlas path from the asset path and stores it on the spec,
 * builds an SVG atlas descriptor from the skin parts, and adds a ghost image and one
 * SkeletonAnimation descriptor for each animation file that exists. It also writes folderPath and
 * clears spec.animations, so the spec object is changed in place for the subclass's later load
 * step to read.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.Log;
import com.quaderio.inventory.items.ColorReplacements;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.inventory.items.SkeletonDisplay.SkeletonSkinPartList;
import com.quaderio.inventory.items.SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart;
import com.quaderio.inventory.items.SkeletonSkinPart;
import com.quaderio.skeleton.SkeletonAnimation;
import com.quaderio.svg.SvgImage;
import com.quaderio.vw.view.components.animatedskeleton.behavior.AnimatedSkeleton;

import java.util.HashSet;
import java.util.Set;

/**
 * A skeleton loader
 */
public abstract class SkeletonLoaderBase<T extends AnimatedSkeleton<?>> implements AssetLoader<T, SkeletonSpecData> {
	protected static final Log LOG = new Log("AnimatedSkeletonLoader", false, true, true);

	/**
	 * Collects the image path of every SvgImageSkinPart across all part lists, in list order, and
	 * ignores other part kinds; the use argument becomes the atlas scale.
	 */
	public static AssetDescriptor<LoadedSvgAtlas, LoadedSvgAtlas.SvgAtlasParameter> buildAtlasDisplay(String path, Array<SkeletonDisplay.SkeletonSkinPartList> skinParts, int atlasWidth,
			int atlasHeight, float use, ColorReplacements colorReplacements) {
		// Compile list of SVG images
		final Array<String> imagePaths = new Array<>();
		for (int i = 0, size = skinParts.size; i < size; i++) {
			SkeletonSkinPartList list = skinParts.get(i);
			for (int i1 = 0, n = list.parts.length; i1 < n; i1++) {
				final SkeletonSkinPart part = list.parts[i1];
				if (part instanceof SvgImageSkinPart) {
					imagePaths.add(((SvgImageSkinPart) part).getImagePath());
				}
			}
		}
		LOG.verbose("Color replacements set");

		// Build and return the atlas
		final LoadedSvgAtlas.SvgAtlasParameter params = new LoadedSvgAtlas.SvgAtlasParameter();
		params.partPaths = new String[imagePaths.size];
		for (int i = 0; i < imagePaths.size; ++i) {
			String p = imagePaths.get(i);
			// A missing path is logged but still kept, so partPaths always has one entry per SVG
			// image part.
			if (!App.getResourceManager().exists(p)) {
				Log.logErrorArgs("Cannot find atlas part path, path=%s", p);
			}
			params.partPaths[i] = p;
		}
		LOG.verbose("Part resources located");

		params.colorReplacements.addAll(colorReplacements);
		params.width = atlasWidth;
		params.height = atlasHeight;
		params.scale = use;

		params.premultiplied = true;

		params.skinPartLists = skinParts;
		params.pageCount = 1;

		params.colorReplacements.addAll(colorReplacements);

		return new AssetDescriptor<>(LoadedSvgAtlas.class, path, params);
	}

	@Override
	public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<T, SkeletonSpecData> descriptor) {
		final SkeletonSpecData params = descriptor.getParams();
		final Set<AssetDescriptor<?, ?>> dependencies = new HashSet<>();
		final String path = descriptor.getPath();
		LOG.verbose("getDependencies(" + path + ")");
		// Example: asset path "units/knight" gives atlas path "units/knight.atlas".
		params.atlasPath = path + ".atlas";

		// Add Atlas
		final AssetDescriptor<LoadedSvgAtlas, LoadedSvgAtlas.SvgAtlasParameter> description = buildAtlasDisplay(params.atlasPath, params.skinParts, params.atlasWidth, params.atlasHeight, params.scale,
				descriptor.getParams().colorReplacements);
		// The filter flag is set on the built descriptor because buildAtlasDisplay takes no filter
		// argument.
		description.getParams().filter = params.filter;
		dependencies.add(description);
		LOG.verbose("Atlas added");

		// Add Ghost
		if (params.getGhostPath() != null && App.getResourceManager().exists(params.getGhostPath())) {
			dependencies.add(new AssetDescriptor<>(SvgImage.class, params.getGhostPath(), new SvgLoader(1.0f)));
			LOG.verbose("Ghost added");
		}

		// folderPath is the parent of the skin path with a trailing slash added.
		params.folderPath = FileHandle.fromPath(params.getSkinPath()).parent().path() + "/";
		// Add all animations
		params.animations.clear();
		for (String animation : params.animationFiles.keys()) {
			String fileName = params.animationFiles.get(animation);
			LOG.verbose("Locating animationName=" + animation + " file=" + fileName);
			if (fileName != null) {
				if (App.getResourceManager().exists(fileName)) {
					final SkeletonAnimationLoader.SkeletonAnimationParams skeletonParams = new SkeletonAnimationLoader.SkeletonAnimationParams();
					skeletonParams.playOnLoad = params.rasterize;
					skeletonParams.loop = params.premultiplied;
					AssetDescriptor<SkeletonAnimation, SkeletonAnimationLoader.SkeletonAnimationParams> d = new AssetDescriptor<>(SkeletonAnimation.class, fileName, skeletonParams);
					// The HashSet would drop an equal descriptor anyway; this check only chooses
					// which log line is written.
					if (!dependencies.contains(d)) {
						dependencies.add(d);
						LOG.verbose("\tSkeletonAnimation dependency added");
					} else {
						LOG.verbose("\tSkeletonAnimation dependency skipped");
					}
				} else {
					// Missing files are left out, so the later cache lookup finds nothing and
					// skips that animation.
					LOG.verboseFormat("\tExpected but did not contain %s", fileName);
				}
			}
		}

		LOG.verbose("getDependencies complete");
		return dependencies;
	}
}
