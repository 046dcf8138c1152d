/*
 * Left and right follower positions from the followers config. Each getter returns a new Vector3,
 * so callers may change it without touching the stored value.
 */
package com.quaderio.vw.config;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.app.ConfigManager;

public class FollowerConfig implements ConfigManager.ConfigProvider {
	private Vector3 left;

	private Vector3 right;

	public Vector3 getLeft() {
		return new Vector3(left);
	}

	public Vector3 getRight() {
		return new Vector3(right);
	}

	@Override
	public String getPath() {
		return "followers";
	}

	@Override
	public void onLoaded() {
	}
}
