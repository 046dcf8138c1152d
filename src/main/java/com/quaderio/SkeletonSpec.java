package com.quaderio;

import com.quaderio.inventory.items.ColorReplacements;
import com.quaderio.vw.view.components.animatedskeleton.behavior.AnimatedSkeleton;

/**
 * Stores information related to loading a skeleton
 */
public class SkeletonSpec {
	public final ColorReplacements colorReplacements = new ColorReplacements();

	private final String ghostPath;
	private final String skeletonPath;
	private final String skinPath;
	public final String skinName;
	public final String skeletonName;

	public SkeletonSpec(String skinName, String skeletonName) {
		// The names are stored through Preconditions, while the paths are derived from the
		// arguments as passed.
		this.skinName = Preconditions.copy(skinName);
		this.skeletonName = Preconditions.copy(skeletonName);
		// All three paths are computed once at construction, so later changes cannot alter them.
		this.ghostPath = AnimatedSkeleton.ghostPath(skinName, skeletonName);
		this.skeletonPath = AnimatedSkeleton.skeletonPath(skinName, skeletonName);
		this.skinPath = AnimatedSkeleton.skinPath(skinName, skeletonName);
	}

	public String getGhostPath() {
		return ghostPath;
	}

	public String getSkeletonPath() {
		return skeletonPath;
	}

	public String getSkinPath() {
		return skinPath;
	}
}
