package com.quaderio.android;

/**
 * Information about the current build variant.
 */
public interface BuildVariant {
	/** Push providers supported. */
	public enum PushProvider {
		/**
		 * Only these two push providers are defined.
		 */
		AMAZON, GOOGLE
	}
}
