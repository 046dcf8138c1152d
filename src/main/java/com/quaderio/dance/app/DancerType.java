/*
 * Enum of two dancer types, each holding a lookup name and a separate path string; fromName
 * resolves a constant by the lookup name, while getName returns the path.
 */
package com.quaderio.dance.app;

import com.quaderio.ElementInfo;
import com.quaderio.Preconditions;

public enum DancerType implements ElementInfo {
	COMMON("common", "idol_common"),
	EPIC("epic", "idol_epic");

	private final String name;
	private final String path;

	/**
	 * Null throws NullPointerException with a message; any unmatched name, including a different
	 * case such as "Epic", throws RuntimeException.
	 */
	public static DancerType fromName(String name) {
		if (name == null) {
			throw new NullPointerException("Name must not be null");
		}

		for (DancerType value : values()) {
			if (value.name.equals(name)) {
				return value;
			}
		}

		throw new RuntimeException("Unknown type, " + name);
	}

	DancerType(String name, String path) {
		this.name = Preconditions.checkNotEmpty(name);
		this.path = Preconditions.checkNotEmpty(path);
	}

	@Override
	public float getMultiplier() {
		// Both branches return 1, so the multiplier is 1 for every type.
		switch (this) {
			case COMMON:
				return 1;
			case EPIC:
			default:
				return 1;
		}
	}

	@Override
	public String getName() {
		// Returns the path, not the lookup name: EPIC gives "idol_epic", while fromName expects
		// "epic".
		return path;
	}
}
