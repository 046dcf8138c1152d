/*
 * Base for systems that draw one script type for each entity. The engine calls execute during
 * render. Execute finds the isometric camera once, skips entities that are not visible and passes
 * the entity's view origin to executeScript. Update throws, because these systems act only through
 * execute.
 */
package com.quaderio;

import com.badlogic.gdx.math.Matrix4;
import com.quaderio.vw.scripts.Scripts;

/** Base class for systems that handle scripts. */
public abstract class ScriptExecutor<T extends Scripts.Script<T>> extends BaseSystem {
	private final Class<T> melenelClass;
	private final Matrix4 tmpMatrix = new Matrix4();
	private IsometricCamera isoCamera;

	public ScriptExecutor(Class<T> melenelClass) {
		super(0, new Class[] { AnimationState.class, Scripts.class });
		if (melenelClass == null) {
			throw new NullPointerException("Class must not be null");
		}
		this.melenelClass = melenelClass;
	}

	public Class<T> getScriptClass() {
		return this.melenelClass;
	}

	/** Internal call, which applies the script after checking to make sure the entity is visible. */
	public final void execute(Batch batch, Entity entity, Scripts.Script<?> script) {
		// The camera is looked up on the first execute and then cached, so a world without an
		// IsometricCamera fails here.
		if (this.isoCamera == null) {
			this.isoCamera = this.entityManager.findComponent(IsometricCamera.class);
			if (this.isoCamera == null) {
				throw new RuntimeException("Camera not found");
			}
		}

		final ViewComponentSet vcs = entity.viewComponents;
		if (!vcs.isVisible()) {
			return;
		}

		final float tx = vcs.origin.x;
		final float ty = vcs.origin.y;
		// The cast is unchecked. The engine pairs each script with the executor registered for
		// that script's class.
		executeScript(batch, this.isoCamera, entity, (T) script, tx, ty);
	}

	@Override
	public final void update(float deltaSeconds) {
		throw new UnsupportedOperationException("ScriptExecutor cannot update()");
	}

	@Override
	protected final void onEntityAdded(Entity entity) {
	}

	/** Implemented by subclasses to handle a script. */
	protected abstract void executeScript(Batch batch, IsometricCamera camera, Entity entity, T script, float tx, float ty);

	@Override
	protected final void onEntityRemoved(Entity entity) {
	}
}
