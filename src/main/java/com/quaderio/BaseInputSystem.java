/*
 * Base for input systems that registers the processor from createListener with the given config
 * during construction and leaves the entity hooks and update empty.
 */
package com.quaderio;

public abstract class BaseInputSystem extends EngineSystem {
	public BaseInputSystem(EngineConfig config) {
		super(0);
		// createListener runs here, inside the superclass constructor, before any subclass field
		// initializers have run, so an implementation must not read its own fields while building
		// the listener.
		config.addHandler(createListener());
	}

	public abstract InputProcessor createListener();

	@Override
	protected void onAdded(Entity entity) {
	}

	@Override
	protected void onRemoved(Entity entity) {
	}

	@Override
	public void update(float delta) {
	}
}
