package com.quaderio;

/**
 * Takes no arguments and returns nothing.
 */
public interface Callback {
	void run();
}
