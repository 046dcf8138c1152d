/*
 * Base for entity actions that BehaviorSystem drives: start runs once before the first update,
 * then update runs every tick until finish sets the finished flag.
 */
package com.quaderio;

/** An action run on an entity by the {@link BehaviorSystem}. */
public abstract class ActionBehavior implements Disposable {
	private boolean initialized;
	private boolean finished;

	public void finish() {
		this.finished = true;
	}

	public final boolean isInitialized() {
		return this.initialized;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	public final void markInitialized() {
		this.initialized = true;
	}

	public abstract float update(Entity entity, float deltaSeconds);

	public abstract void start(Entity entity);
}
