package com.quaderio;

/**
 * Measured sizes of laid out text.
 */
public class FontMetrics {
    /** The width and height of a text, in actor units. */
    public static class Extents {
        public float width;
        public float height;
    }
}
