/*
 * Per-type indicator offsets from the type_indicators config, with defaultOffset for any type not
 * listed.
 */
package com.quaderio.vw.config;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;

/** Provides indicator offsets for entity types. */
public class TypeIndicators implements ConfigManager.ConfigProvider {
	private ObjectMap<String, Float> offsets;
	private float defaultOffset;

	/**
	 * A null type, or one missing from offsets, gets defaultOffset, so unknown types need no
	 * entry.
	 */
	public float getOffset(String type) {
		if ((type == null) || !offsets.a(type)) {
			return defaultOffset;
		}
		return offsets.b(type);
	}

	@Override
	public String getPath() {
		return "type_indicators";
	}

	@Override
	public void onLoaded() {
	}
}
