/*
 * Wraps one required child. Around each render and prepare call, it snapshots the node's matrix
 * and size, lets the subclass change them through applyTransform, runs the child, and then
 * restores the snapshot, so later drawing sees the node unchanged. Hit tests run applyTransform,
 * pass the adjusted coordinates to the child, and then put the matrix and size back. act, dispose
 * and setStage only forward to the child.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * A flanimation part that applies a transformation to its child and all its children
 */
public abstract class TransformPart implements FlanimationDrawable {
    private final FlanimationDrawable child;

    /**
     * These snapshot fields are held between save and restore, with one snapshot per part
     * instance.
     */
    private final Affine2 savedTransform = new Affine2();
    private int savedWidth;
    private int savedHeight;

    private final Affine2 hitTransform = new Affine2();

    private final Vector2 offset = new Vector2();

    public TransformPart(FlanimationDrawable child) {
        if (child == null) {
            throw new NullPointerException("FlanimationPart must not be null");
        }
        this.child = child;
    }

    @Override
    public void act(float delta) {
        child.act(delta);
    }

    @Override
    public void dispose() {
        child.dispose();
    }

    @Override
    public Actor hitTest(float x, float y, FlanimationPlayer.DrawNode node) {
        // map the location through this part's transform, keeping the original matrix
        hitTransform.b(node.matrix);
        node.matrix.c();

        offset.f(x, y);
        // Width and height are captured before applyTransform because a subclass may change them,
        // and they are put back after the child's hit test.
        int width = node.width;
        int height = node.height;
        applyTransform(node);

        offset.a(node.matrix.d());
        node.matrix.a(hitTransform);

        // The child receives the mapped coordinates, not the original x and y.
        Actor result = child.hitTest(offset.x, offset.y, node);

        // restore the original matrix
        node.matrix.b(hitTransform);
        node.width = width;
        node.height = height;

        return result;
    }

    @Override
    public void render(Batch batch, FlanimationPlayer.DrawNode node, float parentAlpha) {
        // save runs applyTransform, so the child renders in the transformed space; restore then
        // undoes it for whatever draws next.
        save(node);
        child.render(batch, node, parentAlpha);
        restore(node);
    }

    @Override
    public void setStage(Stage stage) {
        child.setStage(stage);
    }

    @Override
    public void prepare(FlanimationPlayer.DrawNode node) {
        save(node);
        child.prepare(node);
        restore(node);
    }

    private void save(FlanimationPlayer.DrawNode node) {
        savedTransform.b(node.matrix);
        savedWidth = node.width;
        savedHeight = node.height;
        applyTransform(node);
    }

    private void restore(FlanimationPlayer.DrawNode node) {
        node.width = savedWidth;
        node.height = savedHeight;
        // The size is restored first, then the matrix, both from the values captured in save.
        node.matrix.b(savedTransform);
    }

    /**
     * Override to apply a transform to the render/layout location for the child
     */
    protected abstract void applyTransform(FlanimationPlayer.DrawNode node);
}
