/*
 * Declares five getters, each handing out one shared app component.
 */
package com.quaderio;

public interface ComponentProvider {
	public FileStore getPlayerState();

	public PreferenceStore getInventory();

	public EntityFlags getCatalog();

	public NamedRecord getDebugConfig();

	public DeviceLocaleInfo getSession();
}
