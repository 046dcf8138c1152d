package com.quaderio;

/** Holds the current action of an entity. */
public final class ActionComponent extends Component.BaseComponent {
	/** Current behavior */
	private transient ActionBehavior action;
	
	@Override
	public Object copy() {
		// Copies return this same instance, so the action is never duplicated.
		return this.self();
	}

	@Override
	public Component.BaseComponent copyBase() {
		return this.self();
	}

	/** @return the action */
	public ActionBehavior getAction() {
		return this.action;
	}

	/** @param action the action to set */
	public void setAction(ActionBehavior action) {
		this.action = action;
	}
	
	public ActionComponent self() {
		return this;
	}
}
