package com.quaderio;

/**
 * Base class for systems that draw after the scripts have been executed.
 * 
 * @see PreRenderSystem
 * @see BaseSystem
 */
public abstract class PostRenderSystem extends BaseSystem {
	public PostRenderSystem(int priority, Class[] componentTypes) {
		super(priority, componentTypes);
	}

	/**
	 * Final and empty, so subclasses only draw, in postRender, and never tick.
	 */
	@Override
	public final void update(float deltaSeconds) {
		// Do nothing
	}

	/**
	 * Draws this system.
	 * 
	 * @param batch The batch to draw with.
	 */
	public abstract void postRender(Batch batch);
}
