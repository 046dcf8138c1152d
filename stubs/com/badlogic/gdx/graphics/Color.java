// Stands in for the engine's Color: an RGBA colour with components from 0 to 1.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.utils.GdxJson;

/**
 * An RGBA colour whose setters and arithmetic clamp each component to 0 to 1, packed to ints,
 * float bits and hex strings in the engine's byte orders.
 */
public class Color {
    public static final Color WHITE = new Color(1, 1, 1, 1);
    public static final Color BLACK = new Color(0, 0, 0, 1);
    public static final Color CLEAR = new Color(0, 0, 0, 0);
    public static final Color TRANSPARENT = new Color(1, 1, 1, 0);
    public static final Color TRANSPARENT_BLACK = new Color(0, 0, 0, 0);
    /**
     * Half grey is exactly 0.5 here, whereas the engine builds GRAY from the packed value
     * 0x7f7f7fff, so its components are 127/255, about 0.498.
     */
    public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f, 1);
    public static final Color RED = new Color(1, 0, 0, 1);
    public static final Color GREEN = new Color(0, 1, 0, 1);
    public static final Color BLUE = new Color(0, 0, 1, 1);
    public static final Color CYAN = new Color(0, 1, 1, 1);
    public static final Color MAGENTA = new Color(1, 0, 1, 1);
    public static final Color YELLOW = new Color(1, 1, 0, 1);
    /**
     * Green is 0.65 here; the engine's ORANGE comes from 0xffa500ff, a green of 165/255, about
     * 0.647.
     */
    public static final Color ORANGE = new Color(1, 0.65f, 0, 1);
    public static final float WHITE_BITS = WHITE.toFloatBits();

    public float r, g, b, a;

    public Color() {
    }

    public Color(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    public Color(float gray) {
        this(gray, gray, gray, 1);
    }

    public Color(float gray, float alpha) {
        this(gray, gray, gray, alpha);
    }

    public Color(Color color) {
        set(color);
    }

    public Color(Color color, float alpha) {
        this(color.r, color.g, color.b, alpha);
    }

    public Color(int rgba8888) {
        set(((rgba8888 >>> 24) & 0xff) / 255f, ((rgba8888 >>> 16) & 0xff) / 255f, ((rgba8888 >>> 8) & 0xff) / 255f, (rgba8888 & 0xff) / 255f);
    }

    /** Parses "rrggbb" or "rrggbbaa", with or without a leading '#'. */
    public static Color valueOf(String hex) {
        return a((CharSequence) hex);
    }

    public static Color a(String hex) {
        return a((CharSequence) hex);
    }

    public static Color a(CharSequence hex) {
        String s = hex.toString();
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        int r = Integer.parseInt(s.substring(0, 2), 16);
        int g = Integer.parseInt(s.substring(2, 4), 16);
        int b = Integer.parseInt(s.substring(4, 6), 16);
        int a = s.length() >= 8 ? Integer.parseInt(s.substring(6, 8), 16) : 255;
        return new Color(r / 255f, g / 255f, b / 255f, a / 255f);
    }

    /** Reads a colour from its hex string and writes it as one. */
    public static GdxJson.c<Color> a() {
        return new GdxJson.c<Color>() {
            @Override
            public void b(GdxJson json, Color object, Class knownType) {
                json.b(object.toString(), String.class, null);
            }

            @Override
            public Color c(GdxJson json, Object jsonData, Class type) {
                if (!(jsonData instanceof String)) {
                    throw new RuntimeException("Cannot deserialize Color from jsonData=" + jsonData);
                }
                return valueOf((String) jsonData);
            }
        };
    }

    /** A colour made from the hash's bits, tinted by the base colour. */
    public static Color a(Color base, int hash) {
        return new Color(((hash >>> 16) & 0xff) / 255f, ((hash >>> 8) & 0xff) / 255f, (hash & 0xff) / 255f, 1).c(base);
    }

    /** A new colour with the other's components. */
    public static Color a(Color color) {
        return new Color(color);
    }

    /** Moves this colour toward the target by t, from 0 to 1. */
    public Color a(Color target, float t) {
        r += t * (target.r - r);
        g += t * (target.g - g);
        b += t * (target.b - b);
        a += t * (target.a - a);
        return clamp();
    }

    public Color set(Color color) {
        return set(color.r, color.g, color.b, color.a);
    }

    public Color set(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return clamp();
    }

    public Color set(int r, int g, int b, float a) {
        return set(r / 255f, g / 255f, b / 255f, a);
    }

    public Color c(float r, float g, float b, float a) {
        return set(r, g, b, a);
    }

    public Color d(Color color) {
        return set(color);
    }

    /** Multiplies each component by the other colour's. */
    public Color c(Color color) {
        r *= color.r;
        g *= color.g;
        b *= color.b;
        a *= color.a;
        return clamp();
    }

    /** Subtracts the other colour's components. */
    public Color b(Color color) {
        r -= color.r;
        g -= color.g;
        b -= color.b;
        a -= color.a;
        return clamp();
    }

    /** Adds the other colour's components. */
    public Color e(Color color) {
        r += color.r;
        g += color.g;
        b += color.b;
        a += color.a;
        return clamp();
    }

    public Color cpy() {
        return new Color(this);
    }

    public Color d() {
        return cpy();
    }

    /** Perceived brightness, from 0 to 1. */
    public float b() {
        return 0.299f * r + 0.587f * g + 0.114f * b;
    }

    public float[] a(float[] out) {
        out[0] = r;
        out[1] = g;
        out[2] = b;
        out[3] = a;
        return out;
    }

    public float toFloatBits() {
        int bits = ((int) (255 * a) << 24) | ((int) (255 * b) << 16) | ((int) (255 * g) << 8) | (int) (255 * r);
        return Float.intBitsToFloat(bits & 0xfeffffff);
    }

    public float f() {
        return toFloatBits();
    }

    public int toIntBits() {
        return ((int) (255 * a) << 24) | ((int) (255 * b) << 16) | ((int) (255 * g) << 8) | (int) (255 * r);
    }

    public int g() {
        return toIntBits();
    }

    private Color clamp() {
        r = Math.max(0, Math.min(1, r));
        g = Math.max(0, Math.min(1, g));
        b = Math.max(0, Math.min(1, b));
        a = Math.max(0, Math.min(1, a));
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Color)) {
            return false;
        }
        return toIntBits() == ((Color) o).toIntBits();
    }

    /**
     * The hash is the packed int bits, so any two colours that equals() matches hash alike; the
     * engine's Color hashes each float component's bits instead.
     */
    @Override
    public int hashCode() {
        return toIntBits();
    }

    @Override
    public String toString() {
        String value = Integer.toHexString(((int) (255 * r) << 24) | ((int) (255 * g) << 16) | ((int) (255 * b) << 8) | (int) (255 * a));
        while (value.length() < 8) {
            value = "0" + value;
        }
        return value;
    }
}
