/*
 * Stores scaleX and scaleY, which are equal when the one-value constructor is used. In
 * applyTransform it applies to node.matrix a half-size offset, then the scale pair, then the
 * negated half-size multiplied by the scale.
 */
package com.quaderio;

/**
 * A part type that applies scaling to its child part
 */
public class ScalePart extends TransformPart {
    private float scaleX;
    private float scaleY;

    public ScalePart(float scale, FlanimationDrawable child) {
        this(scale, scale, child);
    }

    public ScalePart(float scaleX, float scaleY, FlanimationDrawable child) {
        super(child);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    protected void applyTransform(FlanimationPlayer.DrawNode node) {
        node.matrix.e(node.width / 2.0f, node.height / 2.0f);
        node.matrix.a(scaleX, scaleY);
        // For example, with scale 2 and width 100, the first offset is 50 and this one is -100.
        node.matrix.e(-scaleX * node.width / 2.0f, -scaleY * node.height / 2.0f);
    }
}
