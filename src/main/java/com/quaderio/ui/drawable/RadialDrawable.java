/*
 * Draws a texture revealed section by section as alpha goes from 0 to 1. The area is split into
 * eight 45-degree sections, each written as four vertices of five floats (x, y, packed colour, u,
 * v) into one shared array that the batch draws with the texture. Sections beyond the current
 * angle get a transparent colour. buildSections rebuilds only when alpha or the bounds change, so
 * colour changes are patched into the array by a(Color).
 */
package com.quaderio.ui.drawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.quaderio.Batch;
import com.quaderio.MathUtil;
import com.quaderio.Preconditions;

/** A mask image that can be revealed radially with an angle. */
public class RadialDrawable extends BaseDrawable {

    private final Texture texture;

    private final Color color = new Color();
    /**
     * 8 sections × 4 vertices × 5 floats = 160.
     */
    private final float[] vertices = new float[20 * 8];
    private final Vector2 offset = new Vector2();

    private float alpha = 1.0f;
    /**
     * lastAlpha and the bounds below cache the inputs of the last build; a full match skips
     * rebuilding.
     */
    private float lastAlpha;
    private float lastX;
    private float lastY;
    private float lastWidth;
    private float lastHeight;
    /**
     * Packed colour from the last a(Color) call; buildSections copies it into the visible
     * sections.
     */
    private float colorBits;
    /**
     * Index of the first transparent section, or 8 when all are visible; a(Color) recolours only
     * the sections below it.
     */
    private int finalSection;
    private boolean clockwise = true;

    public RadialDrawable(Texture texture) {
        this.texture = Preconditions.checkNotNull(texture);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        buildSections(x, y, width, height);
        batch.draw(texture, vertices, 0, vertices.length);
    }

    /** @return The current alpha for the radial mask. */
    public float getAlpha() {
        return alpha;
    }

    /** Set the alpha for this radial mask. This is not the opacity/alpha of the drawn texture. Zero is fully masked whereas 1 is fully visible. */
    public void setAlpha(float alpha) {
        // Clamped, so values outside 0 to 1 act as fully masked or fully visible.
        this.alpha = MathUtil.clamp(alpha, 0, 1);
    }

    @Override
    public float c() {
        return texture.d();
    }

    @Override
    public float d() {
        return texture.f();
    }

    @Override
    public void a(Color color) {
        // Compares packed values, so an unchanged colour does no work.
        float newBits = color.f();
        if (colorBits != newBits) {
            colorBits = newBits;

            // Update the color of the visible sections.
            for (int i = 0; i < finalSection; i++) {
                // Offsets 2, 7, 12 and 17 are the colour slots of a section's four vertices;
                // transparent sections keep their colour.
                vertices[20 * i + 2] = newBits;
                vertices[20 * i + 7] = newBits;
                vertices[20 * i + 12] = newBits;
                vertices[20 * i + 17] = newBits;
            }
        }
    }

    /** Tint the mask texture to draw it in the given color. */
    public void setBounds(float r, float g, float b, float a) {
        color.c(r, g, b, a);
        a(color);
    }

    private void buildSections(float x, float y, float width, float height) {
        // Colour is not part of this check, which is why a(Color) edits the array directly.
        if (lastAlpha == alpha && lastX == x && lastY == y && lastWidth == width && lastHeight == height) {
            return;
        }
        lastAlpha = alpha;
        lastX = x;
        lastY = y;
        lastWidth = width;
        lastHeight = height;

        //degrees in a turn.
        final int TURN_DEGREES = 360;

        //number of segments in a full turn.
        final int QUARTER_SEGMENTS = 8;

        final float centerX = width / 2 + x;
        final float centerY = height / 2 + y;
        offset.f(0, height / 2);

        finalSection = QUARTER_SEGMENTS;
        int index = 0;
        for (int i = 0; i < QUARTER_SEGMENTS; i++) {
            float lowAngle = (float) TURN_DEGREES * i / QUARTER_SEGMENTS;
            float highAngle = (float) TURN_DEGREES * (i + 1) / QUARTER_SEGMENTS;
            // Fraction of section i covered by the angle 360 × alpha. With alpha 0.3 the angle is
            // 108: sections 0 and 1 clamp to 1, section 2 gets (108 - 90) / 45 = 0.4, and section
            // 3 onward gets 0, so finalSection becomes 3.
            float angleF = MathUtil.clamp((360 * alpha - lowAngle) / (highAngle - lowAngle), 0, 1);
            float effectiveBits = colorBits;
            if (angleF == 0) {
                effectiveBits = Color.TRANSPARENT.f();
                // min keeps the first zero section, since every later section is zero too.
                finalSection = Math.min(finalSection, i);
            }

            // Center vertex
            vertices[index++] = centerX;
            vertices[index++] = centerY;
            vertices[index++] = effectiveBits;
            vertices[index++] = 0.5f;
            vertices[index++] = 0.5f;

            // Clamping keeps edge points inside the bounds, which keeps u and v between 0 and 1.
            float curX = MathUtil.clamp(offset.x + centerX, x, x + width);
            float curY = MathUtil.clamp(offset.y + centerY, y, y + height);

            float u = (curX - x) / width;
            // v is flipped: the top edge, where curY = y + height, maps to v = 0.
            float v = 1 - (curY - y) / height;
            vertices[index++] = curX;
            vertices[index++] = curY;
            vertices[index++] = effectiveBits;
            vertices[index++] = u;
            vertices[index++] = v;

            // The value passed is angleF × 45, which is 45 for a fully covered section; it is
            // negated while clockwise is true.
            offset.d(clockwise ? -(angleF * 45) : (angleF * 45));

            // The factors alternate between √2 and 1/√2, so over each pair of sections they
            // multiply to 1.
            if (i % 2 == 0) {
                offset.e((float) Math.sqrt(2));
            } else {
                offset.e(1 / (float) Math.sqrt(2));
            }

            curX = MathUtil.clamp(offset.x + centerX, x, x + width);
            curY = MathUtil.clamp(offset.y + centerY, y, y + height);

            u = (curX - x) / width;
            v = 1 - (curY - y) / height;
            vertices[index++] = curX;
            vertices[index++] = curY;
            vertices[index++] = effectiveBits;
            vertices[index++] = u;
            vertices[index++] = v;

            // The fourth vertex repeats the third, making the quad a triangle.
            vertices[index++] = vertices[index - 6];
            vertices[index++] = vertices[index - 6];

            vertices[index++] = effectiveBits;

            vertices[index++] = vertices[index - 6];
            vertices[index++] = vertices[index - 6];
        }
    }

}
