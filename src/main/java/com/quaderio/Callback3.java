package com.quaderio;

/**
 * A callback with no arguments and no result.
 */
public interface Callback3 {
	public void call();
}
