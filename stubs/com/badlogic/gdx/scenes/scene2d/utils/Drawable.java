// Stands in for the engine's scene2d Drawable: draws itself into a rectangle and knows its minimum size.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.quaderio.Batch;

public interface Drawable {
    void draw(Batch batch, float x, float y, float width, float height);

    /** Draws into the rectangle, same as draw. */
    default void a(Batch batch, float x, float y, float width, float height) {
        draw(batch, x, y, width, height);
    }

    /** Minimum height. */
    float c();

    /** Minimum width. */
    float d();

    /** Sets the minimum height. */
    void a(float minHeight);

    /** Sets the minimum width. */
    void b(float minWidth);
}
