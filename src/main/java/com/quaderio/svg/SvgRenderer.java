/*
 * Turns SVG bytes into RGBA8888 pixmaps through native code in two steps: loadJni copies the bytes
 * into native memory, then rasterizeJni draws them into a pixmap's pixel buffer. A RenderJob
 * carries the bytes plus the target and transform set by configure, and render runs both steps
 * with retries. The public static methods are synchronized on the class, so one job's load and
 * rasterize never interleave with another thread's render.
 */
package com.quaderio.svg;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SharedLibraryLoader;
import com.badlogic.gdx.Gdx;
import com.quaderio.NativeAssetInitializer;
import com.quaderio.Pool;
import com.quaderio.Pool.PoolBuilder;
import com.quaderio.Profiler;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SvgRenderer {
    public static class RenderJob {
        public final String name;
        private final byte[] data;
        private final int offset;
        private final int length;
        private Pixmap target;
        private float originX, originY, scaleX, scaleY, skewX, skewY;

        @Deprecated
        public RenderJob(String name, byte[] data, int offset, int length) {
            this.name = name;
            this.data = data;
            this.offset = offset;
            this.length = length;
        }

        /**
         * Copies length bytes from offset into a new array, so the job no longer depends on the
         * buffer and its offset becomes 0. The buffer's position ends at offset + length, and if
         * too few bytes remain a BufferUnderflowException is thrown.
         */
        public RenderJob(String name, ByteBuffer buffer, int offset, int length) {
            this.name = name;
            data = new byte[length];
            // Called through Buffer so the call links against either position() signature
            ((Buffer) buffer).position(offset);
            buffer.get(data);
            this.offset = 0;
            this.length = data.length;
        }

        /**
         * This must run before render, because rasterize reads the target's format and a null
         * target throws NullPointerException there.
         */
        public synchronized void configure(Pixmap target, float originX, float originY, float scaleX, float scaleY, float skewX, float skewY) {
            this.target = target;
            this.originX = originX;
            this.originY = originY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.skewX = skewX;
            this.skewY = skewY;
        }
    }

    /**
     * Each new pooled buffer is sized 2 MiB and registered with the Profiler at that size.
     */
    public static final Pool<ByteBuffer> bufferPool = new PoolBuilder<>(() -> {
        ByteBuffer b = BufferUtils.a(2 * 1024 * 1024);
        Profiler.INSTANCE.addObject("SvgRenderer", b, 2 * 1024 * 1024);
        return b;
    });

    static {
        // A native initialization failure escapes the static initializer, so the class fails to
        // initialize and none of its methods can be used.
        try {
            NativeAssetInitializer.initialize();
        } catch (SharedLibraryLoader.InitializationException e) {
            throw new RuntimeException();
        }
    }

    public static synchronized void checkAndClean(Pixmap src, Pixmap dst) {
        // The native pass gets a single width and height, so both pixel buffers must match in
        // format and in size.
        if (src.getFormat() != Pixmap.Format.RGBA8888 || dst.getFormat() != Pixmap.Format.RGBA8888) {
            throw new GdxRuntimeException("Format must be RGBA8888");
        }
        if (src.getWidth() != dst.getWidth() || src.getHeight() != dst.getHeight()) {
            throw new GdxRuntimeException("Width and height must be the same");
        }
        final int w = src.getWidth(), h = src.getHeight();
        cleanSilhouette(src.getPixels(), dst.getPixels(), w, h);
    }

    private static native void cleanSilhouette(java.nio.ByteBuffer src, java.nio.ByteBuffer dst, int w, int h);

    /**
     * Step 1: Load data into native memory.
     */
    private static native int loadJni(byte[] data, int off, int len);

    /**
     * Step 2: Rasterize from native memory into RGBA 8888.
     */
    private static native int rasterizeJni(java.nio.ByteBuffer data, int w, int h, float zoom, float offsetX, float offsetY, float scaleX, float scaleY, float rotation);

    /**
     * Load svg data into buffer.
     */
    private static void loadSvg(RenderJob job) throws IOException {
        // For example, 100 bytes of data with offset 60 and length 50 would end at byte 110, past
        // the end of the array, so the job is rejected.
        if (job.length <= 0)
            throw new IllegalArgumentException();
        if (job.offset + job.length > job.data.length)
            throw new IllegalArgumentException();

        if (loadJni(job.data, job.offset, job.length) != 1) {
            // On desktop a load failure is only logged and render goes on to rasterize. Elsewhere
            // the failure becomes an IOException that render retries.
            if (Gdx.app != null && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                Log.logErrorArgs("Failed to load svg: %s", job.name);
            } else {
                throw new IOException("Failed to load SVG");
            }
        }
    }

    /**
     * Rasterize the svg data to a destination pixel buffer.
     */
    private static void rasterize(Pixmap pixmap, float zoom, float offsetX, float offsetY, float scaleX, float scaleY, float rotation) throws IOException {
        if (pixmap.getFormat() != Pixmap.Format.RGBA8888)
            throw new IllegalArgumentException();
        if (rasterizeJni(pixmap.getPixels(), pixmap.getWidth(), pixmap.getHeight(), zoom, offsetX, offsetY, scaleX, scaleY, rotation) != 1)
            throw new IOException("Unable to rasterize");
    }

    public static synchronized void render(RenderJob job) {
        // Makes up to three attempts and returns on the first success. Each failed attempt is
        // logged and paints the target solid red, so three failures leave a red pixmap and the
        // method returns normally. Argument errors are not IOExceptions, so they propagate at
        // once.
        for (int i = 3; i > 0; --i) {
            try {
                loadSvg(job);
                rasterize(job.target, job.originX, job.originY, job.scaleX, job.scaleY, job.skewX, job.skewY);
                return;
            } catch (IOException e) {
                AppUtils.logNonFatal(e);
                job.target.setColor(Color.RED);
                job.target.fill();
            }
        }
    }
}
