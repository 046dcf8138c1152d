// Stands in for the engine's BaseDrawable: keeps a minimum size and a tint; drawing draws nothing.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.Color;
import com.quaderio.Batch;

public class BaseDrawable implements Drawable {
    private float minWidth;
    private float minHeight;
    protected final Color color = new Color(1, 1, 1, 1);

    public BaseDrawable() {
    }

    public BaseDrawable(Drawable drawable) {
        minWidth = drawable.d();
        minHeight = drawable.c();
        if (drawable instanceof BaseDrawable) {
            a(((BaseDrawable) drawable).color);
        }
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
    }

    @Override
    public float c() {
        return minHeight;
    }

    @Override
    public float d() {
        return minWidth;
    }

    @Override
    public void a(float minHeight) {
        this.minHeight = minHeight;
    }

    @Override
    public void b(float minWidth) {
        this.minWidth = minWidth;
    }

    /** Sets the tint this drawable is drawn with. */
    public void a(Color tint) {
        color.r = tint.r;
        color.g = tint.g;
        color.b = tint.b;
        color.a = tint.a;
    }
}
