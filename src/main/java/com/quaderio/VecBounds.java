/*
 * Reads the fixed-width header of a VEC resource and works out one uniform scale that fits its
 * width and height inside a target box. It returns the scaled offset and size together with that
 * scale. SvgTextureData calls it once per layer to find the smallest scale.
 */
package com.quaderio;

import com.badlogic.gdx.math.Rectangle;

import java.io.IOException;
import java.io.InputStreamReader;

public class VecBounds {
    // Header of a VEC file: x and y offset, width and height as fixed-width numbers
    private static final char[] buffer = new char[24];
    private static final int OFFSET_OFFSET = 4;
    private static final int WIDTH_OFFSET = 14;
    private static final int HEIGHT_OFFSET = 19;
    private static final int VALUE_SIZE = 5;

    /**
     * Synchronized because every call reads into the one static buffer; without it, concurrent
     * calls could mix their headers.
     */
    public static synchronized SvgBounds readBounds(final AbstractResourceProvider res, final float w, final float h) {
        final Rectangle rect = new Rectangle();
        try (final InputStreamReader sIn = new InputStreamReader(res.openStream())) {
            sIn.read(buffer, 0, 24);
            final String wVec = new String(buffer, WIDTH_OFFSET, VALUE_SIZE);
            final String hVec = new String(buffer, HEIGHT_OFFSET, VALUE_SIZE);
            float scale;
            final float width = Integer.parseInt(wVec);
            final float height = Integer.parseInt(hVec);
            // When both limits are zero or below, there is no fitting and the scale is 1.
            // Otherwise the longer side is fitted first and the other side is checked. For
            // example, a 100 by 50 header fitted into 70 by 70 gives 0.7, and 50 times 0.7 is 35,
            // which is under 70, so 0.7 stays.
            if (!(w > 0 || h > 0)) {
                scale = 1f;
            } else if (width >= height) {
                scale = w / width;
                if (h > 0 && height * scale > h) {
                    scale = h / height;
                }
            } else {
                scale = h / height;
                if (w > 0 && width * scale > w) {
                    scale = w / width;
                }
            }
            final String xOffVeq = new String(buffer, OFFSET_OFFSET, VALUE_SIZE);
            final String yOffVec = new String(buffer, OFFSET_OFFSET + VALUE_SIZE, VALUE_SIZE);
            // Offsets are rounded down and sizes rounded up, so the rectangle covers the whole
            // scaled image: 100 by 50 at 0.7 gives 70 by 35.
            rect.x = MathUtil.floor(Integer.parseInt(xOffVeq) * scale);
            rect.y = MathUtil.floor(Integer.parseInt(yOffVec) * scale);
            rect.width = MathUtil.ceil(width * scale);
            rect.height = MathUtil.ceil(height * scale);
            return new SvgBounds(rect, scale);
        } catch (final IOException e) {
            throw new RuntimeException("Error reading VEC file: " + res.getPath(), e);
        }
    }

    public static class SvgBounds {
        public final Rectangle rectangle;
        public final float scale;

        public SvgBounds(final Rectangle rectangle, final float scale) {
            super();
            this.rectangle = new Rectangle(rectangle);
            this.scale = scale;
        }

        @Override
        public String toString() {
            return String.format("<SvgBounds scale=%.3f rect=%s/>", scale, rectangle);
        }

    }
}
