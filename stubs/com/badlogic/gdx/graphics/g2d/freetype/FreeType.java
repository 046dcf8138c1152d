// Stands in for the engine's FreeType binding: the native rasteriser is not here, so faces give simple proportional metrics (in 26.6 fixed point) and blank glyph bitmaps.
package com.badlogic.gdx.graphics.g2d.freetype;

import com.badlogic.gdx.graphics.Pixmap;

import java.nio.ByteBuffer;

public class FreeType {
    /** Load flag: the default load. */
    public static final int O = 0;
    /** Render mode: normal anti-aliased rendering. */
    public static final int ag = 0;

    public static class Library {
    }

    public static class SizeMetrics {
        private final int size;

        SizeMetrics(int size) {
            this.size = size;
        }

        /** Ascender. */
        public int a() {
            return Math.round(size * 0.8f) << 6;
        }

        /** Descender, negative. */
        public int b() {
            return -Math.round(size * 0.2f) << 6;
        }

        /** Line height. */
        public int c() {
            return Math.round(size * 1.2f) << 6;
        }

        /** Largest advance. */
        public int d() {
            return size << 6;
        }

        /** Underline thickness. */
        public int e() {
            return Math.max(1, Math.round(size * 0.05f));
        }

        /** Underline position. */
        public int f() {
            return -Math.round(size * 0.1f);
        }

        /** Strike-through position. */
        public int g() {
            return Math.round(size * 0.3f);
        }

        /** Strike-through thickness. */
        public int h() {
            return Math.max(1, Math.round(size * 0.05f));
        }
    }

    public static class Size {
        private final SizeMetrics metrics;

        Size(int size) {
            metrics = new SizeMetrics(size);
        }

        public SizeMetrics a() {
            return metrics;
        }
    }

    public static class GlyphMetrics {
        private final int advance;

        GlyphMetrics(int advance) {
            this.advance = advance;
        }

        /** Horizontal advance. */
        public int a() {
            return advance;
        }
    }

    public static class Bitmap {
        private final int width, rows;

        Bitmap(int width, int rows) {
            this.width = width;
            this.rows = rows;
        }

        public int getWidth() {
            return width;
        }

        /** Rows. */
        public int b() {
            return rows;
        }

        public Pixmap a(Pixmap.Format format) {
            return new Pixmap(Math.max(width, 1), Math.max(rows, 1), format);
        }
    }

    public static class GlyphSlot {
        private final Face face;
        private int codePoint;
        private boolean rendered;

        GlyphSlot(Face face) {
            this.face = face;
        }

        private boolean blank() {
            return Character.isWhitespace(codePoint);
        }

        public Bitmap a() {
            if (!rendered || blank()) {
                return new Bitmap(0, 0);
            }
            return new Bitmap(Math.round(face.pixelSize * 0.5f), Math.round(face.pixelSize * 0.7f));
        }

        /** Bitmap left. */
        public int b() {
            return blank() ? 0 : Math.round(face.pixelSize * 0.05f);
        }

        /** Bitmap top. */
        public int c() {
            return blank() ? 0 : Math.round(face.pixelSize * 0.7f);
        }

        public GlyphMetrics d() {
            float width = codePoint == ' ' ? 0.25f : 0.6f;
            return new GlyphMetrics(Math.round(face.pixelSize * width) << 6);
        }
    }

    public static class Face {
        private final ByteBuffer data;
        private final GlyphSlot glyph = new GlyphSlot(this);
        private int pixelSize;
        private Size size;

        Face(ByteBuffer data, int pixelSize) {
            this.data = data;
            setPixelSize(pixelSize);
        }

        private void setPixelSize(int pixelSize) {
            this.pixelSize = pixelSize;
            size = new Size(pixelSize);
        }

        public GlyphSlot a() {
            return glyph;
        }

        public Size b() {
            return size;
        }

        public void clearSizes() {
            setPixelSize(0);
        }
    }

    public static Library a() {
        return new Library();
    }

    /** Opens a face from font file bytes. */
    public static Face a(Library library, ByteBuffer data, int length, int size) {
        // Only the length is checked and the bytes are never parsed, so any non-empty data opens a
        // face, whereas FreeType rejects data that is not a font.
        if (length <= 0) {
            throw new RuntimeException("Couldn't load font: no data");
        }
        return new Face(data, size);
    }

    /** Releases a face. */
    public static void a(Face face) {
    }

    /** The glyph index of a code point; 0 when the face has none. */
    public static int a(Face face, int codePoint) {
        // Each valid code point that is not a control character is its own index, whatever the
        // font holds, whereas FreeType looks the index up in the font's character map.
        return Character.isValidCodePoint(codePoint) && !Character.isISOControl(codePoint) ? codePoint : 0;
    }

    public static boolean a(Face face, int codePoint, int flags) {
        face.glyph.codePoint = codePoint;
        face.glyph.rendered = false;
        return a(face, codePoint) != 0;
    }

    /**
     * Rendering always succeeds and only marks the slot, so the bitmap sizes come from the pixel
     * size alone.
     */
    public static boolean a(GlyphSlot slot, int renderMode) {
        slot.rendered = true;
        return true;
    }

    /**
     * The width is ignored, whereas FreeType sizes glyphs by both and takes a zero one to equal
     * the other.
     */
    public static boolean b(Face face, int pixelWidth, int pixelHeight) {
        face.setPixelSize(pixelHeight);
        return pixelHeight > 0;
    }

    /** From 26.6 fixed point to whole pixels. */
    public static int a(int fixed) {
        return (fixed + 32) >> 6;
    }
}
