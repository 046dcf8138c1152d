/*
 * Gives a scene2d Actor a component name so a ViewComponentSet can store it and renderers can find
 * it by that name.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Container for a scene2d.ui Actor.
 */
public class ActorComponent extends ComponentBase<ActorComponent> {
	public final Actor actor;

	public ActorComponent(String name, Actor actor) {
		super(name);
		this.actor = actor;
	}

	public ActorComponent asSelf() {
		return this;
	}

	@Override
	public Object copyObject() {
		// Returns this instance, so every copy shares the same Actor.
		return asSelf();
	}
}
