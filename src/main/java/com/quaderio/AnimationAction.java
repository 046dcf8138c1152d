/*
 * Sets an entity's AnimationState in start and finishes at once, so update only hands back the
 * frame time. A null variant or null direction keeps that part of the entity's current facing.
 */
package com.quaderio;

import com.quaderio.vw.util.HorizontalDirection;

/**
 * Instantly sets the AnimationState to a given state.
 */
public class AnimationAction extends ActionBehavior {
	private final String name;
	private final String variant;
	private final HorizontalDirection direction;
	private final boolean loop;

	public AnimationAction(String name, DirectedState state, boolean loop) {
		this(name, state.state, state.direction, loop);
	}

	public AnimationAction(String name, String variant, HorizontalDirection direction, boolean loop) {
		this.name = Preconditions.checkNotNull(name);
		this.variant = variant;
		this.direction = direction;
		this.loop = loop;
	}

	public HorizontalDirection getDirection() {
		return direction;
	}

	@Override
	public void start(Entity entity) {
		AnimationState state = Preconditions.checkNotNull(entity.get(AnimationState.class));
		// Example: if variant is null and direction is LEFT, the current facing's state is kept
		// and only the direction becomes LEFT. If both are null, the current facing is passed on
		// unchanged.
		if (variant == null && direction == null) {
			state.setState(name, state.getFacing(), loop);
		} else if (variant == null) {
			state.setState(name, DirectedState.of(state.getFacing().state, direction), loop);
		} else if (direction == null) {
			state.setState(name, DirectedState.of(variant, state.getFacing().direction), loop);
		} else {
			state.setState(name, DirectedState.of(variant, direction), loop);
		}
		finish();
	}

	@Override
	public float update(Entity entity, float deltaSeconds) {
		return deltaSeconds;
	}

	@Override
	public void dispose() {
		// NOP
	}
}
