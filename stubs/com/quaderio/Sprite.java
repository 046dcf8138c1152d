// Stands in for the engine's Sprite: a texture region with position, size, scale and colour; drawing it does nothing visible.
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class Sprite extends TextureRegion {
    private float x, y, width, height, originX, originY, scaleX = 1, scaleY = 1;
    private final Color color = new Color(1, 1, 1, 1);

    public Sprite() {
    }

    public Sprite(Texture texture) {
        this(new TextureRegion(texture));
    }

    public Sprite(TextureRegion region) {
        // The origin stays at 0,0 here, whereas libGDX's Sprite constructors put it at the centre
        // of the region.
        setRegion(region);
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setScale(float scale) {
        scaleX = scaleY = scale;
    }

    public void setOrigin(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    public void setAlpha(float alpha) {
        color.a = alpha;
    }

    public void b(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    public Color getColor() {
        return color;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /** The sprite's width. */
    public float f() {
        return width;
    }

    public void b(float x, float y) {
        setPosition(x, y);
    }

    public void draw(Batch batch) {
        // Scale grows the quad from its lower-left corner and ignores the origin, whereas libGDX
        // scales around the origin.
        batch.draw(this, x, y, width * scaleX, height * scaleY);
    }

    /** Draws with the colour's alpha multiplied by the given alpha for this draw. */
    public void a(Batch batch, float alphaModulation) {
        float alpha = color.a;
        setAlpha(alpha * alphaModulation);
        draw(batch);
        setAlpha(alpha);
    }
}
