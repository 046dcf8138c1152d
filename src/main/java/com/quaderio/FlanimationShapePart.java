/*
 * Renders an optional child drawable and then, through a ShapeRenderer shared by every instance,
 * makes a shape call sized to the node's width and height. That call uses this part's color and
 * shape type, and the node's matrix is passed through a static Matrix4. setStage, prepare and act
 * are forwarded to the child when there is one. Hit testing never reports an actor, and dispose
 * does nothing.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Draws a shape over the node's bounds, after rendering an optional child part.
 */
public class FlanimationShapePart implements FlanimationDrawable {
    /**
     * Static and created lazily on the first render, so every instance reuses one renderer.
     */
    private static ShapeRenderer shapeRenderer;

    /**
     * Static scratch matrix shared by all instances; each render passes node.matrix to it and
     * hands the result to the renderer.
     */
    private static final Matrix4 transform = new Matrix4();

    private final Color color = new Color();
    private ShapeRenderer.ShapeType shapeType;

    private final FlanimationDrawable child;

    public FlanimationShapePart() {
        this(null);
    }

    public FlanimationShapePart(FlanimationDrawable child) {
        this(child, ShapeRenderer.ShapeType.Line, Color.WHITE);
    }

    /**
     * The given color is passed to this part's own Color field instead of being kept as a
     * reference.
     */
    public FlanimationShapePart(FlanimationDrawable child, ShapeRenderer.ShapeType shapeType, Color c) {
        this.child = child;
        this.shapeType = shapeType;
        color.d(c);
    }

    @Override
    public void render(Batch batch, FlanimationPlayer.DrawNode node, float parentAlpha) {
        // The child is drawn before the shape, so the shape lands on top of it.
        if (child != null) {
            child.render(batch, node, parentAlpha);
        }

        batch.f();

        GlBlend.enable(GL20.GL_BLEND);

        if (shapeRenderer == null) {
            shapeRenderer = new ShapeRenderer(20);
        }

        shapeRenderer.a(batch.i());
        shapeRenderer.b(transform.a(node.matrix));

        shapeRenderer.a(color);
        shapeRenderer.a(shapeType);
        // Uses origin 0,0 with the node's width and height, in the local space set by the matrix
        // above.
        shapeRenderer.b(0f, 0f, node.width, node.height);
        shapeRenderer.b();

        batch.c();
    }

    @Override
    public void setStage(Stage stage) {
        if (child != null) {
            child.setStage(stage);
        }
    }

    @Override
    public void prepare(FlanimationPlayer.DrawNode node) {
        if (child != null) {
            child.prepare(node);
        }
    }

    /**
     * Returns null even when there is a child, so a child's actors cannot be hit through this
     * part.
     */
    @Override
    public Actor hitTest(float x, float y, FlanimationPlayer.DrawNode node) {
        return null;
    }

    @Override
    public void act(float delta) {
        if (child != null) {
            child.act(delta);
        }
    }

    @Override
    public void dispose() {
    }

}
