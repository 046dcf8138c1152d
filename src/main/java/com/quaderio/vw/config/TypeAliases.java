/*
 * Config-backed name mapping from type_aliases, with defaultType standing in for a null name.
 */
package com.quaderio.vw.config;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;

/** Resolves type aliases to the types they stand for. */
public class TypeAliases implements ConfigManager.ConfigProvider {
	private ObjectMap<String, String> aliases;
	private String defaultType;

	/**
	 * Resolves one level only: when aliases.a(original) holds, the value from aliases.i is
	 * returned without another pass, and names with no entry come back unchanged.
	 */
	public String resolveAlias(String original) {
		if (original == null) {
			return defaultType;
		}

		if (aliases.a(original)) {
			return aliases.i(original);
		} else {
			return original;
		}
	}

	@Override
	public String getPath() {
		return "type_aliases";
	}

	@Override
	public void onLoaded() {
	}
}
