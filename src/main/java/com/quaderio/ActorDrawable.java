package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.FlanimationPlayer.DrawNode;

public class ActorDrawable implements FlanimationDrawable {
    private final Actor actor;
    private final Matrix4 matrix = new Matrix4();
    private final Color tint = new Color();
    private final Color tmpColor = new Color();
    private final Actor2 cachingGroup;
    private final Widget layoutTarget;

    public ActorDrawable(Actor actor) {
        if (actor == null) {
            throw new NullPointerException("Actor must not be null");
        }
        this.actor = actor;

        // Actor2 actors are switched into their caching mode and built once here.
        if (actor instanceof Actor2) {
            cachingGroup = (Actor2) actor;
            cachingGroup.a_(true);
            cachingGroup.ak();
        } else {
            cachingGroup = null;
        }

        if (actor instanceof Widget) {
            layoutTarget = (Widget) actor;
        } else {
            layoutTarget = null;
        }
    }

    @Override
    public void act(float delta) {
        actor.a(delta);

        if (cachingGroup != null) {
            // Rebuilds the cache when the actor reports it is out of date, then runs the cache's
            // per-tick update.
            if (cachingGroup.aj()) {
                cachingGroup.ak();
            }

            cachingGroup.e_();
        }
    }

    @Override
    public void dispose() {
        actor.dispose();
    }

    @Override
    public Actor hitTest(float x, float y, DrawNode node) {
        if (actor.O()) {
            // Account for origin
            x += actor.H() / 2f - node.width / 2f;
            y += actor.u() / 2f - node.height / 2f;

            // Send the local coordinates downstream now that we've translated to its bounds.
            return actor.a(x, y, true);
        }
        return null;
    }

    @Override
    public void render(Batch batch, DrawNode node, float tintAlpha) {
        if (actor.O() && actor.E() != null) {
            // move to the next matrix
            Matrix4 batchMatrix = batch.m();
            // Pushes the batch matrix, which is popped after drawing.
            batchMatrix.a(2);
            batchMatrix.f();

            // Set the matrix to the given display node transform.
            batchMatrix.a(matrix.a(node.matrix));

            // flip the y-axis for model-input-coordinate to OpenGL coordinate.
            batchMatrix.a(1f, -1f, 1);

            batch.p();

            // Combine the node tint with the actor's own color.
            tmpColor.d(actor.s());
            // The actor's own color is saved and multiplied into the node tint, then restored
            // after drawing, so tinting does not add up across frames.
            tint.d(node.tint).c(tmpColor);
            tint.a *= tintAlpha;
            actor.a(tint);

            // correct for origin
            final float width = actor.H(), height = actor.u();
            // Positions the actor centered on the node box, with y negated for the flipped axis.
            actor.c(node.width / 2f - width / 2f, -(node.height / 2f + height / 2f));
            actor.a(batch, 1f);

            // Restore the tint
            actor.a(tmpColor);

            // Reset the matrix back one to get back to screen transform.
            batchMatrix.e();
            batch.p();
        }
    }

    @Override
    public void setStage(Stage stage) {
        actor.a(stage);
    }

    @Override
    public void prepare(DrawNode node) {
    }
}
