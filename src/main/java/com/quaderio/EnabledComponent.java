/*
 * Entity component holding a single on/off flag that starts on; both constructors route the value
 * through setEnabled.
 */
package com.quaderio;

/**
 * A simple component offering an on/off switch.
 */
public class EnabledComponent extends Component.BaseComponent<EnabledComponent> {
	private boolean enabled = true;

	public EnabledComponent() {
		this(true);
	}

	public EnabledComponent(boolean enabled) {
		setEnabled(enabled);
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
