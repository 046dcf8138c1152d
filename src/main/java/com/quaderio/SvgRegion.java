/*
 * Describes one VEC image as a texture region. The constructor reads the image's 24-character text
 * header, which after four leading characters holds four five-character fields: x, y, width and
 * height. It scales these and sets a padded size four pixels larger than the bounds, and takes the
 * name from the provider path's base name. The atlas packer later sets the texture position,
 * packed size and rotation, and the color replacements are applied when the page is rendered.
 */
package com.quaderio;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.quaderio.inventory.items.ColorReplacements;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

public final class SvgRegion extends TextureRegion {
    /**
     * Each region has its own parser, whose bounds rectangle holds the header values while the
     * constructor copies them out.
     */
    private final SvgRegionParser parser = new SvgRegionParser();
    public final String name;
    /**
     * Scaled, floored bounds origin as read from the header; the page renderer divides it by scale
     * again.
     */
    public final int boundsX;
    public final int boundsY;
    private int paddedWidth, paddedHeight;
    private int textureX, textureY;
    public final transient AbstractResourceProvider provider;
    private ColorReplacements replacements;
    private boolean rotated;

    /**
     * Used for regions with no texture, where only the size is known.
     */
    public void setRegionSize(int width, int height) {
        setRegionWidth(width);
        setRegionHeight(height);
    }

    public ColorReplacements getReplacements() {
        return replacements;
    }

    public void setReplacements(ColorReplacements replacements) {
        this.replacements = replacements;
    }

    // for serializer
    @SuppressWarnings("unused")
    private SvgRegion() {
        provider = null;
        name = null;
        boundsX = 0;
        boundsY = 0;
    }

    public SvgRegion(InputStream svg, AbstractResourceProvider provider, float scale) {
        if (provider == null) {
            throw new RuntimeException("Resource provider is null");
        }
        this.provider = provider;
        try {
            // A header field that is not a number is rethrown with the provider's path.
            parser.parseHeaderBounds(svg, parser.bounds, scale);
        } catch (Exception e) {
            throw new RuntimeException("Error loading bounds: " + provider.getPath(), e);
        }
        name = Preconditions.baseName(provider.getPath());
        boundsX = (int) parser.bounds.x;
        boundsY = (int) parser.bounds.y;
        // Adds four pixels to each side length, so a scaled width of 51 gives a padded width of
        // 55; the packer places rectangles of this size.
        paddedWidth = Math.round(parser.bounds.width) + 4;
        paddedHeight = Math.round(parser.bounds.height) + 4;
    }

    public int getPaddedHeight() {
        return paddedHeight;
    }

    public int getPaddedWidth() {
        return paddedWidth;
    }

    public int getTextureX() {
        return textureX;
    }

    public int getTextureY() {
        return textureY;
    }

    public boolean isRotated() {
        return rotated;
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    /**
     * Called with the packer's result, so after packing these hold the packed size rather than the
     * header-derived one.
     */
    public void setSize(int width, int height) {
        paddedWidth = width;
        paddedHeight = height;
    }

    public void setTexturePosition(int x, int y) {
        textureX = x;
        textureY = y;
    }

    @Override
    public String toString() {
        return "<SvgRegion textureX=" + textureX + " textureY=" + textureY + " width=" + paddedWidth + " height=" + paddedHeight + " rotated=" + rotated + "/>";
    }

    public static class SvgRegionParser {
        private final char[] headerBuffer = new char[24];
        private Rectangle bounds;

        public SvgRegionParser() {
            bounds = new Rectangle();
        }

        /**
         * Reads the same layout as parseHeaderBounds from a ByteBuffer, at the buffer's position
         * plus offset; absolute gets leave the position unchanged.
         */
        public synchronized void parseBinaryBounds(ByteBuffer buffer, int offset, Rectangle bounds, float s) {
            final int xOffset = offset + 4;
            final int yOffset = offset + 9;
            final int wOffset = offset + 14;
            final int hOffset = offset + 19;
            final int size = 5;

            bounds.x = MathUtil.floor(s * readNumber(buffer, xOffset, size));
            bounds.y = MathUtil.floor(s * readNumber(buffer, yOffset, size));
            bounds.width = MathUtil.ceil(s * readNumber(buffer, wOffset, size));
            bounds.height = MathUtil.ceil(s * readNumber(buffer, hOffset, size));
        }

        /**
         * Fills the given rectangle from the first 24 characters. Unlike parseBinaryBounds, fields
         * go through Integer.parseInt, so a bad field throws NumberFormatException. The reader is
         * not closed here, leaving the stream to the caller.
         */
        public synchronized void parseHeaderBounds(InputStream svg, Rectangle bounds, float s) {
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(svg);
                inputStreamReader.read(headerBuffer, 0, 24);
                final int offset = 4;
                final int width = 5;
                bounds.x = MathUtil.floor(s * Integer.parseInt(new String(headerBuffer, offset, width)));
                bounds.y = MathUtil.floor(s * Integer.parseInt(new String(headerBuffer, offset + width, width)));
                bounds.width = MathUtil.ceil(s * Integer.parseInt(new String(headerBuffer, offset + 2 * width, width)));
                bounds.height = MathUtil.ceil(s * Integer.parseInt(new String(headerBuffer, offset + 3 * width, width)));
            } catch (IOException e) {
                throw new GdxRuntimeException("Error reading VEC file.", e);
            }
        }

        /**
         * Reads a fixed-width decimal number whose first character is the sign.
         */
        private synchronized int readNumber(ByteBuffer buffer, int start, int size) {
            int value = 0;
            byte first = buffer.get(buffer.position() + start);
            boolean negative = (first == '-');
            final int end = start + size;
            for (int i = start + 1; i < end; i++) {
                int digit = buffer.get(buffer.position() + i) - '0';
                value += digit;
                if (i != end - 1) {
                    value *= 10;
                }
            }
            if (negative) {
                value = -value;
            }
            return value;
        }
    }
}
