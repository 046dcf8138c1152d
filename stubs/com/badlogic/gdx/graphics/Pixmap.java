// Stands in for the engine's Pixmap: keeps the size, format and colour of an image; its pixels are a blank buffer and drawing into it does nothing.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import java.nio.ByteBuffer;

/**
 * Tracks an image's size, format and drawing colour and reports its byte count to Gdx2DPixmap on
 * creation and disposal; pixels live in a lazily allocated, blank direct buffer.
 */
public class Pixmap {
    public enum Format {
        Alpha(1), Intensity(1), LuminanceAlpha(2), RGB565(2), RGBA4444(2), RGB888(3), RGBA8888(4);

        final int bytesPerPixel;

        Format(int bytesPerPixel) {
            this.bytesPerPixel = bytesPerPixel;
        }
    }

    public enum Blending {
        None, SourceOver
    }

    private static Blending blending = Blending.SourceOver;

    private final int width, height;
    private final Format format;
    private final Color color = new Color();
    private ByteBuffer pixels;
    private boolean disposed;

    public Pixmap(int width, int height, Format format) {
        this.width = width;
        this.height = height;
        this.format = format;
        Gdx2DPixmap.allocated(byteCount());
    }

    /** Reads the size of an encoded PNG or JPEG image. */
    public Pixmap(byte[] encoded, int offset, int length) {
        // Only the header's width and height are read and the format is always RGBA8888, while the
        // engine decodes the pixels and takes the format from the image.
        int[] size = imageSize(encoded, offset, length);
        this.width = size[0];
        this.height = size[1];
        this.format = Format.RGBA8888;
        Gdx2DPixmap.allocated(byteCount());
    }

    private int byteCount() {
        return width * height * format.bytesPerPixel;
    }

    private static int[] imageSize(byte[] d, int o, int len) {
        if (len >= 24 && (d[o] & 0xff) == 0x89 && d[o + 1] == 'P' && d[o + 2] == 'N' && d[o + 3] == 'G') {
            return new int[] {readInt(d, o + 16), readInt(d, o + 20)};
        }
        if (len >= 4 && (d[o] & 0xff) == 0xff && (d[o + 1] & 0xff) == 0xd8) {
            int i = o + 2;
            while (i + 9 < o + len) {
                if ((d[i] & 0xff) != 0xff) {
                    i++;
                    continue;
                }
                int marker = d[i + 1] & 0xff;
                int segment = ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
                if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                    int h = ((d[i + 5] & 0xff) << 8) | (d[i + 6] & 0xff);
                    int w = ((d[i + 7] & 0xff) << 8) | (d[i + 8] & 0xff);
                    return new int[] {w, h};
                }
                i += 2 + segment;
            }
        }
        throw new RuntimeException("Couldn't load pixmap: not a PNG or JPEG image");
    }

    private static int readInt(byte[] d, int i) {
        return ((d[i] & 0xff) << 24) | ((d[i + 1] & 0xff) << 16) | ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
    }

    public static void a(Blending value) {
        blending = value;
    }

    public static Blending getBlending() {
        return blending;
    }

    public int getWidth() {
        return width;
    }

    public int j() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int h() {
        return height;
    }

    public Format getFormat() {
        return format;
    }

    public Format d() {
        return format;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    /** Sets the drawing colour from RGBA8888 bits. */
    public void a(int rgba8888) {
        color.set(new Color(rgba8888));
    }

    public ByteBuffer getPixels() {
        if (pixels == null) {
            pixels = ByteBuffer.allocateDirect(byteCount());
        }
        return pixels;
    }

    /**
     * Does nothing here; the engine's fill paints every pixel with the current colour.
     */
    public void fill() {
    }

    /** The RGBA8888 value of the pixel; 0 outside the image or for formats under four bytes a pixel. */
    public int a(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height || format.bytesPerPixel != 4) {
            return 0;
        }
        return getPixels().getInt((y * width + x) * 4);
    }

    /** Sets the pixel to the RGBA8888 value. */
    public void a(int x, int y, int rgba8888) {
        if (x < 0 || y < 0 || x >= width || y >= height || format.bytesPerPixel != 4) {
            return;
        }
        getPixels().putInt((y * width + x) * 4, rgba8888);
    }

    public void b() {
        fill();
    }

    public void drawPixmap(Pixmap pixmap, int x, int y) {
    }

    public void a(Pixmap pixmap, int x, int y) {
        drawPixmap(pixmap, x, y);
    }

    public void a(Pixmap pixmap, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY, int dstWidth, int dstHeight) {
    }

    /** Draws a line. */
    public void a(int x, int y, int x2, int y2) {
    }

    /** Fills a rectangle. */
    public void b(int x, int y, int width, int height) {
    }

    /** Fills a circle. */
    public void b(int x, int y, int radius) {
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        // A second dispose passes silently here, where the engine's Pixmap throws for an already
        // disposed pixmap.
        if (!disposed) {
            Gdx2DPixmap.freed(byteCount());
        }
        disposed = true;
        pixels = null;
    }

    /** Flips the image upside down, as read back from GL. */
    public void c() {
        if (pixels == null) {
            return;
        }
        int row = width * format.bytesPerPixel;
        byte[] top = new byte[row], bottom = new byte[row];
        for (int y = 0; y < height / 2; y++) {
            pixels.position(y * row);
            pixels.get(top);
            pixels.position((height - 1 - y) * row);
            pixels.get(bottom);
            pixels.position(y * row);
            pixels.put(bottom);
            pixels.position((height - 1 - y) * row);
            pixels.put(top);
        }
        pixels.position(0);
    }
}
