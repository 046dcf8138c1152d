/*
 * Holds the animation_groups config: a default type, a default state and a map from type to group
 * name. It also gives access to skeleton animation states held by the app's asset manager.
 */
package com.quaderio.vw.config;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.app.ConfigManager;
import com.quaderio.vw.view.components.animatedskeleton.behavior.SkeletonAnimationStates;

/**
 * Config for animation groups and the default animation state
 */
public class AnimationGroupConfig implements ConfigManager.ConfigProvider {
	private String defaultType;

	private ObjectMap<String, String> groups;

	private String defaultState;

	public String getDefaultState() {
		return defaultState;
	}

	public String getDefaultType() {
		return defaultType;
	}

	/**
	 * A null type is replaced by defaultType before the lookup in groups.
	 */
	public String getGroup(String type) {
		if (type == null) {
			type = getDefaultType();
		}
		return groups.b(type);
	}

	/**
	 * Looks the states up by the state path only. It throws when the asset manager has nothing for
	 * that path yet; otherwise it returns states.copy() instead of the stored asset.
	 */
	public SkeletonAnimationStates getAnimationStates(String type, String state) {
		SkeletonAnimationStates states = App.getAssetManager().getAsset(SkeletonAnimationStates.class, state);
		if (states == null) {
			throw new RuntimeException("States not ready, path=" + state);
		}
		return states.copy();
	}

	@Override
	public String getPath() {
		return "animation_groups";
	}

	@Override
	public void onLoaded() {
	}
}
