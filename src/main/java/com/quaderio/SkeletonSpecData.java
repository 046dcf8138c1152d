package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.inventory.items.SkeletonDisplay.SkeletonSkinPartList;
import com.quaderio.skeleton.SkeletonAnimation;

/** Stores information related to loading a skeleton */
public final class SkeletonSpecData extends SkeletonSpec {

	// Animations
	final transient ObjectMap<String, SkeletonAnimation> animations = new ObjectMap<>();

	// Folder of the skin
	transient String folderPath;
	// Path of the atlas
	transient String atlasPath;

	// Serializable parts
	public boolean rasterize = true;
	/**
	 * Besides its own meaning, this value is used as the loop flag of every animation dependency.
	 */
	public boolean premultiplied = true;
	/** The image width. */
	public int atlasWidth = 1024;
	/** The image height. */
	public int atlasHeight = 1024;
	public boolean filter = true;

	/**
	 * Stored as given, not copied; getDependencies2 and loadSkeleton read these same lists.
	 */
	public Array<SkeletonSkinPartList> skinParts;
	public ObjectMap<String, String> animationFiles;
	/**
	 * Passed to Skeleton.applyScale and, via getDependencies2, used as the atlas scale.
	 */
	public float scale;

	public boolean flag;

	public SkeletonSpecData(String skinName, String skeletonName, Array<SkeletonSkinPartList> skinParts, ObjectMap<String, String> animations, float scale) {
		super(skinName, skeletonName);
		this.skinParts = skinParts;
		this.animationFiles = animations;
		this.scale = scale;
	}
}
