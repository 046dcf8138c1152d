/*
 * Base for named sub-components stored in a ViewComponentSet; the name is fixed when the component
 * is constructed.
 */
package com.quaderio;

public abstract class ComponentBase<T extends ComponentBase<T>> implements Copyable<T> {
	public final String name;

	public ComponentBase(String name) {
		this.name = name;
	}

	@SuppressWarnings("unused")
	private ComponentBase() {
		name = null;
	}
}
