/*
 * Single-method factory that builds a TextValue from an AppServices instance.
 */
package com.quaderio;

public interface MediaFactory {
	public TextValue createMedia(AppServices engine);
}
