/*
 * Abstract builder for one indicator element; subclasses create the actor, and the default size is
 * 32 by 32.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class ElementBuilder {
	/**
	 * May be null: the map factories in these builders pass null.
	 */
	protected IndicatorBuilder owner;

	protected ElementBuilder(IndicatorBuilder owner) {
		this.owner = owner;
	}

	public abstract Actor createActor();

	public int getWidth() {
		return 32;
	}

	public int getHeight() {
		return 32;
	}
}
