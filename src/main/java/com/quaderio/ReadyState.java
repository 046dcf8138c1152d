/*
 * Exposes a ready flag through isReady, which is false by default.
 */
package com.quaderio;

public class ReadyState {

	private boolean ready;

	public boolean isReady() {
		return ready;
	}
}
