package com.quaderio.vw.config;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;
import com.quaderio.vw.general.Bounds;

/** Provides collision bounds for entity types. */
public class TypeBounds implements ConfigManager.ConfigProvider {
	/** Bounds for entity types */
	private ObjectMap<String, Bounds> typeBounds;

	/**
	 * @return a copy of the bounds for the given type
	 * @throws RuntimeException
	 *             if the type doesn't exist.
	 */
	public Bounds getBounds(String type) {
		// Returns a copy, so callers may change the bounds freely.
		if (typeBounds.a(type)) {
			return typeBounds.b(type).copy();
		} else {
			throw new RuntimeException("Unknown type=" + type);
		}
	}

	@Override
	public String getPath() {
		return "type_bounds";
	}

	@Override
	public void onLoaded() {
	}
}
