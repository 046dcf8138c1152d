package com.quaderio;

/**
 * A callback that can run with or without a string parameter
 */
public interface ActionListener {
	/**
	 * Run the action
	 */
	void run();

	/**
	 * Run the action with a string parameter
	 */
	void run(String s);
}
