/*
 * Draws an entity's ActorComponent, picked by the script's name, at a world position using the
 * script's scale, origin, tint and alpha. The batch matrix is changed only around the actor's draw
 * and is then set back.
 */
package com.quaderio;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.screen.StageScreen;

public class ActorScriptRenderer extends ScriptExecutor<ActorScript> {
	public ActorScriptRenderer() {
		super(ActorScript.class);
	}

	@Override
	protected void executeScript(Batch batch, IsometricCamera camera, Entity entity, ActorScript script, float worldX, float worldY) {
		final ViewComponentSet components = entity.views;
		final Actor actor = components.getComponent(ActorComponent.class, script.name).actor;
		actor.a(((StageScreen) getContext().getScreen()).getStage());

		// Flushing before the matrix changes keeps sprites already queued from being drawn with
		// the scaled transform.
		batch.flush();
		// Scale around the world position
		final Matrix4 transform = batch.getTransformMatrix();
		transform.f();
		transform.c(worldX, worldY, 0.0f);
		// scaleY is passed negated, so the vertical axis is flipped relative to the script's
		// value.
		transform.a(script.scaleX, -script.scaleY, 1.0f);
		transform.c(-worldX, -worldY, 0.0f);

		// These two values are saved and handed back to the actor after drawing, through the same
		// call that takes x and y. Example: worldX 100, lastX 10, originX 4 gives x 106 before the
		// further subtraction.
		final float lastX = actor.I();
		final float lastY = actor.J();
		float x = worldX + lastX - script.originX;
		final float y = worldY + lastY - script.originY;
		x -= actor.H() / 2;

		batch.applyTransform();
		actor.c(x, y);
		actor.a(components.getTint());
		if (actor.O()) {
			actor.a(batch, script.alpha);
		}
		actor.c(lastX, lastY);

		// The second flush draws the actor under the scaled matrix before the transform is changed
		// again and reapplied.
		batch.flush();
		transform.e();
		batch.applyTransform();
	}
}
