package com.quaderio;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.FlanimationPlayer.DrawNode;

public class SpriteDrawable implements FlanimationDrawable {
    private final SpriteRegion sprite;

    /**
     * The flip depends on the region's flag so images stay upright under the player's flipped
     * y-axis.
     */
    public SpriteDrawable(TextureRegion textureRegion) {
        sprite = new SpriteRegion(textureRegion);

        // Flip the sprite to match the top-left origin; the axis depends on the region.
        if (sprite.getRegion().d) {
            sprite.flip(true, false);
        } else {
            sprite.flip(false, true);
        }
    }

    @Override
    public void act(float delta) {
        // we're not a group, so acting on us does nothing.
    }

    @Override
    public void dispose() {
        // nothing to dispose
    }

    @Override
    public Actor hitTest(float x, float y, DrawNode drawNode) {
        // not interactive.
        return null;
    }

    @Override
    public void setStage(Stage parentGroup) {
        // nothing to track, nothing to invalidate
    }

    private static final Matrix4 tmpMatrix = new Matrix4();

    /** Called on every render.
     *
     * @param node
     *            The draw node to render.
     * @param tintAlpha
     *            Custom tint alpha. */
    @Override
    public void render(Batch batch, DrawNode node, float tintAlpha) {
        final Matrix4 matrix = batch.m();
        batch.g();
        // Pushes the matrix so the node transform applies only to this sprite.
        matrix.a(16);
        matrix.f();
        matrix.a(tmpMatrix.a(node.matrix));
        batch.p();

        // Changes the node's own tint. Repeated renders without a new applyFrame multiply alpha
        // again.
        node.tint.a *= tintAlpha;

        sprite.setColor(node.tint);
        sprite.draw(batch);

        batch.g();
        matrix.e();
        batch.p();
    }

    @Override
    public void prepare(DrawNode node) {
        // Sizes the sprite to the bitmap dimensions from the node.
        sprite.setSize(node.width, node.height);
        sprite.setColor(node.tint);
    }
}
