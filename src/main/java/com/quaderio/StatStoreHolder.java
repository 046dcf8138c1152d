package com.quaderio;

/**
 * Holds one StatStore, created with the holder and never replaced.
 */
public final class StatStoreHolder {
	public final StatStore store = new StatStore();
}
