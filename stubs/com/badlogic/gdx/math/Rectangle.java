// Stand-in for the libGDX engine fork: an axis aligned rectangle.
package com.badlogic.gdx.math;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.GdxMap;

public class Rectangle implements java.io.Serializable {
    public float x;
    public float y;
    public float width;
    public float height;

    public Rectangle() {
    }

    public Rectangle(float x, float y, float width, float height) {
        a(x, y, width, height);
    }

    public Rectangle(Rectangle rect) {
        c(rect);
    }

    /** Sets the position and size. */
    public Rectangle a(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }

    public Rectangle set(float x, float y, float width, float height) {
        return a(x, y, width, height);
    }

    /** Copies the other rectangle. */
    public Rectangle c(Rectangle rect) {
        return a(rect.x, rect.y, rect.width, rect.height);
    }

    /** Returns a copy. */
    public Rectangle c() {
        return new Rectangle(this);
    }

    /** Grows to hold the other rectangle too. */
    public Rectangle a(Rectangle rect) {
        float minX = Math.min(x, rect.x), minY = Math.min(y, rect.y);
        float maxX = Math.max(x + width, rect.x + rect.width), maxY = Math.max(y + height, rect.y + rect.height);
        return a(minX, minY, maxX - minX, maxY - minY);
    }

    public Rectangle merge(Rectangle rect) {
        return a(rect);
    }

    /** Whether the rectangles overlap. */
    public boolean b(Rectangle r) {
        return x < r.x + r.width && x + width > r.x && y < r.y + r.height && y + height > r.y;
    }

    /** Reads a rectangle from {x, y, width, height} or [x, y, width, height], and writes the latter. */
    public static GdxJson.c<Rectangle> b() {
        return new GdxJson.c<Rectangle>() {
            @Override
            public void b(GdxJson json, Rectangle rect, Class knownType) {
                json.b(new float[] {rect.x, rect.y, rect.width, rect.height}, float[].class, null);
            }

            @Override
            public Rectangle c(GdxJson json, Object jsonData, Class type) {
                if (jsonData instanceof Array) {
                    Array<?> values = (Array<?>) jsonData;
                    return new Rectangle(number(values.b(0)), number(values.b(1)), number(values.b(2)), number(values.b(3)));
                }
                GdxMap<?, ?> map = (GdxMap<?, ?>) jsonData;
                return new Rectangle(map.d("x"), map.d("y"), map.d("width"), map.d("height"));
            }
        };
    }

    private static float number(Object value) {
        return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(String.valueOf(value));
    }

    @Override
    public String toString() {
        return "[" + x + "," + y + "," + width + "," + height + "]";
    }
}
