/*
 * Supplies pixmap data for a texture by reading an encoded image from a resource provider and
 * decoding it when prepared. Preparation reads the stream into a pooled, growable byte buffer
 * while holding one of two shared read permits, then decodes it. It then applies, in order, an
 * optional resize to a target size, optional tiling by gridScale, optional format conversion and
 * optional padding to power-of-two dimensions. The target size and grid scale must be set before
 * preparation; the finished pixmap is handed out once, and the instance then drops its reference.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

public class ResourceTextureData implements TextureData {
    /**
     * One pool for all instances, so read buffers are reused from one texture to the next.
     */
    private static final ByteArrayPool pixmapPool = new ByteArrayPool(Allocations.listener, "ResourceTextureData", 4 * 1024 * 1024);
    /**
     * Restrict the number of images that can be read simultaneously.
     */
    private static final Semaphore readSemaphore = new Semaphore(2, true);
    private final AbstractResourceProvider provider;

    private final boolean managed;

    /**
     * Pad the image data to be a power-of-two size.
     */
    private final boolean powerOfTwo;

    /**
     * Null keeps whatever format the image decodes to; a null targetSize likewise skips resizing.
     */
    private final Pixmap.Format requestedFormat;

    private TargetSize targetSize;

    /**
     * Number of times the image is tiled along each axis.
     */
    private int gridScale = 1;

    private Pixmap pixmap;
    /**
     * Stays null until a prepare succeeds, so d(), e() and g() throw until then.
     */
    private Pixmap.Format format;
    private int width;
    private int height;

    public ResourceTextureData(AbstractResourceProvider provider, boolean managed, boolean powerOfTwo, Pixmap.Format format) {
        if (provider == null) {
            throw new IllegalArgumentException("ResourceProvider must not be null");
        }
        this.provider = provider;
        this.managed = managed;
        this.powerOfTwo = powerOfTwo;
        this.requestedFormat = format;
    }

    @Override
    public void a() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Pixmap b() {
        // Gives the pixmap away and clears the field, so a second call returns null and i() turns
        // false.
        final Pixmap p = pixmap;
        pixmap = null;
        return p;
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public Pixmap.Format d() {
        if (format == null) {
            throw new IllegalStateException("Format is null");
        }
        return format;
    }

    @Override
    public int e() {
        if (format == null) {
            throw new IllegalStateException("Format is null");
        }

        return height;
    }

    @Override
    public TextureData.TextureDataType f() {
        return TextureData.TextureDataType.Pixmap;
    }

    @Override
    public int g() {
        if (format == null) {
            throw new IllegalStateException("Format is null");
        }
        return width;
    }

    @Override
    public boolean i() {
        return pixmap != null;
    }

    @Override
    public void j() throws TexturePrepareException {
        try {
            if (!loadPixmap(provider)) {
                throw new TexturePrepareException("Not prepared but no error thrown " + provider.getPath());
            }
        } catch (TexturePrepareException e) {
            // Only TexturePrepareException is handled here; the IllegalStateException from
            // preparing twice passes through, so an already held pixmap is not disposed.
            if (pixmap != null) {
                // Dispose Pixmap (since we will not be getting another prepare call).
                try {
                    pixmap.dispose();
                } catch (Throwable ignore) {
                    // Errors while disposing are ignored.
                }
            }
            throw e;
        }
    }

    public void setTargetSize(TargetSize size) {
        // Both setters are rejected while a pixmap is held, because the transforms run only during
        // preparation.
        if (pixmap != null) {
            throw new IllegalStateException();
        }
        targetSize = size;
    }

    public void setGridScale(int gridScale) {
        if (pixmap != null) {
            throw new IllegalStateException();
        }
        this.gridScale = gridScale;
    }

    @Override
    public String toString() {
        return "<ResourceTextureData resource=" + provider + "/>";
    }

    @Override
    public boolean h() {
        return true;
    }

    @Override
    public boolean k() {
        return managed;
    }

    /**
     * The order of the transforms matters: tiling divides the already resized image, and
     * dimensions are recorded only after format conversion. Width and height are read before
     * power-of-two padding, so they report the unpadded size while the pixmap itself may be
     * larger.
     */
    private boolean loadPixmap(AbstractResourceProvider res) throws TexturePrepareException {
        // We don't need to load this if we already have a Pixmap
        if (pixmap != null) {
            throw new IllegalStateException();
        }

        // Limit the number of images we read simultaneously.
        readSemaphore.acquireUninterruptibly();
        // The finally releases the permit even when reading or decoding throws, so a failure
        // cannot leave fewer than two permits.
        try {
            // Path of pixmaps buffer reuse to lower memory pressure.
            byte[] b = pixmapPool.acquire();
            // b may be replaced by a larger array while reading; the finally hands back whichever
            // array b holds at the end.
            try {
                int len = 0;
                // Call read in a try-with-resources block because stream.close() can potentially also throw an IOException
                // and we wrap IO errors in TexturePrepare exception, so the handling is the same for close and read.
                try (InputStream stream = res.openStream()) {
                    final int readBufferSize = 32768;
                    for (; ; ) {
                        // Read into end of buffer.
                        int nbRead = stream.read(b, len, readBufferSize);
                        if (nbRead == -1) {
                            break;
                        }
                        len += nbRead;

                        // Keeps at least 32768 free bytes after every read so the next read fits;
                        // for example, a 65536-byte buffer holding 40000 bytes has 25536 free and
                        // grows to 98304.
                        if (b.length - len < readBufferSize) {
                            b = pixmapPool.grow(b, b.length + readBufferSize);
                        }
                    }
                } catch (IOException e) {
                    throw new TexturePrepareException(e);
                }

                try {
                    // Decodes only the first len bytes; the rest of the buffer is ignored.
                    pixmap = new Pixmap(b, 0, len);
                } catch (GdxRuntimeException e) {
                    throw new TexturePrepareException(e);
                }
            } finally {
                // Return pixbuf to pool.
                pixmapPool.clearBuffer(b);
            }
        } finally {
            readSemaphore.release();
        }

        applyTargetSize();
        applyGridDivisions();
        convertFormat();
        readDimensions();
        return true;
    }

    private void convertFormat() {
        // When requestedFormat is null or matches the value read from the pixmap, nothing is
        // copied; otherwise a same-sized pixmap in requestedFormat receives the old image, which
        // is then disposed.
        if (requestedFormat != null && requestedFormat != pixmap.d()) {
            final Pixmap converted = new Pixmap(pixmap.j(), pixmap.h(), requestedFormat);
            converted.a(pixmap, 0, 0);
            pixmap.dispose();
            pixmap = converted;
        }
    }

    private void readDimensions() {
        // If needed make it power of 2.
        width = pixmap.j();
        height = pixmap.h();
        format = pixmap.d();
        if (powerOfTwo) {
            int newWidth = MathUtil.nextPowerOfTwo(width);
            int newHeight = MathUtil.nextPowerOfTwo(height);

            // A copy is made only when padding changes a dimension; the old pixmap is drawn at the
            // origin and then disposed.
            if (newWidth != width || newHeight != height) {
                Pixmap old = pixmap;
                pixmap = new Pixmap(newWidth, newHeight, format);
                Pixmap.a(Pixmap.Blending.None);
                pixmap.a(old, 0, 0);
                old.dispose();
            }
        }
    }

    private void applyGridDivisions() {
        if (gridScale != 1) {
            // A gridScale of 1 leaves the image as it is, and values below 1 are rejected.
            if (gridScale < 1) {
                throw new IllegalArgumentException();
            }

            final Pixmap old = pixmap;
            pixmap = new Pixmap(pixmap.j(), pixmap.h(), pixmap.d());

            pixmap.a(Color.RED.g());
            pixmap.b();
            pixmap.a(Color.WHITE.g());

            final int width = old.j();
            // The division is integer before rounding: width 256 with gridScale 2 gives w2 = 128,
            // so x takes 0 and 128, and with the same for height the old image is drawn into four
            // 128×128 cells.
            final int w2 = Math.round(width / gridScale);
            for (int x = 0; x < width; x += w2) {
                final int height = old.h();
                final int h2 = Math.round(height / gridScale);
                for (int y = 0; y < height; y += h2) {
                    pixmap.a(old, 0, 0, width, height, x, y, w2, h2);
                }
            }
            old.dispose();
        }
    }

    /**
     * Scales the image to the target size, if one is set and differs from the image size.
     */
    private void applyTargetSize() {
        if (targetSize != null && (targetSize.width != pixmap.j() || targetSize.height != pixmap.h())) {
            final Pixmap old = pixmap;
            // The new pixmap has exactly the target size, and the whole old image is drawn across
            // it before the old one is disposed.
            pixmap = new Pixmap(targetSize.width, targetSize.height, pixmap.d());
            final int width = pixmap.j(), height = pixmap.h();
            pixmap.a(old, 0, 0, old.j(), old.h(), 0, 0, width, height);
            old.dispose();
        }
    }
}
