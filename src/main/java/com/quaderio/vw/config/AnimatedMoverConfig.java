/*
 * Serves AnimatedMover instances from the animatedMovers config. Each type name maps to a raw
 * object map, which getAnimatedMover converts through Json on the first request and then caches
 * for later calls.
 */
package com.quaderio.vw.config;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;
import com.quaderio.util.Json;
import com.quaderio.vw.entity.AnimatedMover;

import java.util.HashMap;
import java.util.Map;

/** Inteface for animatedMovers.json, loads all animatedMovers from that config. */
public class AnimatedMoverConfig implements ConfigManager.ConfigProvider {
	private ObjectMap<String, ObjectMap<String, Object>> animatedMovers;

	private String defaultType;

	private final transient Map<String, AnimatedMover> animatedMoverObjects = new HashMap<String, AnimatedMover>();

	private final Json json = new Json();

	/**
	 * A null type becomes defaultType, and an unknown type falls back to the defaultType entry; it
	 * throws only when both are missing. The cache is keyed by the requested name, so asking for
	 * "bogus" when the default is "walker" builds walker's mover and stores it under "bogus".
	 * Every caller of one type shares the same instance.
	 */
	public AnimatedMover getAnimatedMover(String type) {
		if ((type == null) && (defaultType != null)) {
			type = defaultType;
		}

		ObjectMap<String, Object> animatedMoverObjectMap = animatedMovers.b(type);
		if (animatedMoverObjectMap == null) {
			// Try default as well encase incorrect type is passed
			animatedMoverObjectMap = animatedMovers.b(defaultType);
		}
		if (animatedMoverObjectMap == null) {
			throw new RuntimeException("No AnimatedMover found, and no defaultType for type=" + type);
		}

		AnimatedMover mover = animatedMoverObjects.get(type);
		if (mover == null) {
			mover = json.fromObject(AnimatedMover.class, animatedMoverObjectMap);
			animatedMoverObjects.put(type, mover);
		}

		return mover;
	}

	@Override
	public String getPath() {
		return "animatedMovers";
	}

	@Override
	public void onLoaded() {
	}
}
