/*
 * A callback with no arguments and no result, run through call.
 */
package com.quaderio;

public interface PlainCallback {
	public void call();
}
