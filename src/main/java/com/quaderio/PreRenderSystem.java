package com.quaderio;

/**
 * Base class for systems that draw before the scripts are executed.
 * 
 * @see PostRenderSystem
 * @see BaseSystem
 */
public abstract class PreRenderSystem extends BaseSystem {
	public PreRenderSystem(int priority, Class[] componentTypes) {
		super(priority, componentTypes);
	}

	public PreRenderSystem(int priority, Class<?> componentType) {
		super(priority, componentType);
	}

	/**
	 * Empty by default so subclasses only draw, though they may still override this.
	 */
	@Override
	public void update(float deltaSeconds) {
		// Do nothing
	}

	/**
	 * Draws this system.
	 * 
	 * @param batch The batch to draw with.
	 */
	public abstract void preRender(Batch batch);
}
