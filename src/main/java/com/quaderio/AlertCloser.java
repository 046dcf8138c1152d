package com.quaderio;

/**
 * Implemented by classes that can close an alert.
 */
public interface AlertCloser {
	/**
	 * Closes the alert that the implementer controls.
	 */
	public void closeAlert();
}
