/*
 * Renders one VEC file into an RGBA8888 pixmap for a texture, at either a fixed scale or a scale
 * fitted to maximum bounds. j takes the pixmap from the cache entry when one exists and loads.
 * Otherwise it reads the header for size and offsets, loads the file bytes under a four-permit
 * semaphore, applies optional key-to-value string replacements, renders, and stores the result in
 * the cache. b hands the pixmap out once and resets the state, so each pixmap needs its own call
 * to j.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.quaderio.assets.manager.utils.AssetCache;
import com.quaderio.resources.ResourceManager;
import com.quaderio.svg.SvgRenderer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Semaphore;

public class VecTextureData implements TextureData {
    int height;
    Pixmap pixmap;
    boolean prepared = false;
    AbstractResourceProvider source;
    float scale;
    int width;

    /**
     * When null, j always renders and stores nothing.
     */
    private AssetCache.CacheEntry<Pixmap> cache;
    private String[] keys;

    private int offsetX;
    private int offsetY;
    private String[] values;

    private final char[] headerBuffer = new char[24];
    private boolean fitToBounds;
    private float maxWidth;
    private float maxHeight;

    // Limits how many VEC files are decoded at the same time
    private static final Semaphore decodeSemaphore = new Semaphore(4);

    /**
     * Fitting mode: readHeader works out the scale from the header instead of taking it as given.
     */
    public VecTextureData(AbstractResourceProvider source, float maxWidth, float maxHeight) {
        this.source = source;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        fitToBounds = true;
    }

    /**
     * Fixed-scale mode; fitToBounds stays false.
     */
    public VecTextureData(AbstractResourceProvider s, float scale) {
        this.source = s;
        this.scale = scale;
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public boolean h() {
        return true;
    }

    @Override
    public boolean k() {
        return false;
    }

    @Override
    public void a() {
        throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
    }

    /**
     * Gives the pixmap away: after one call prepared is false and the field is null, so a second
     * call throws until j runs again.
     */
    @Override
    public Pixmap b() {
        if (!prepared) {
            throw new GdxRuntimeException("Call prepare() before calling consumeCompressedData()");
        }
        Pixmap pixmap = this.pixmap;
        this.pixmap = null;
        prepared = false;
        return pixmap;
    }

    /**
     * Replacement runs only when both keys and values are set; if either is null it is skipped.
     */
    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    @Override
    public Pixmap.Format d() {
        return Pixmap.Format.RGBA8888;
    }

    @Override
    public int e() {
        return height;
    }

    /**
     * Written by readHeader, so after a cache hit it keeps its earlier value, which is 0 if
     * nothing was rendered.
     */
    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    @Override
    public TextureDataType f() {
        return TextureDataType.Pixmap;
    }

    @Override
    public int g() {
        return width;
    }

    @Override
    public boolean i() {
        return prepared;
    }

    @Override
    public void j() {

        if (prepared) {
            throw new GdxRuntimeException("Already prepared");
        }

        boolean renderNeeded = true;

        if (cache != null && cache.exists()) {
            try {
                // On a cache hit the size comes from the stored pixmap and the header is not read.
                pixmap = cache.fetch();
                width = pixmap.getWidth();
                height = pixmap.getHeight();
                renderNeeded = false;
            } catch (AssetCache.CacheLoadException e) {
                renderNeeded = true;
            }
        }

        if (renderNeeded) {
            readHeader();

            pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);

            AbstractResourceProvider resource = App.getResources().loadWithAction(source.getPath(), ResourceManager.ResourceLocationFilter.ANY, ResourceManager.ResourceFailureAction.DEFAULT);
            // Keeps the original provider when the lookup finds nothing.
            source = resource == null ? source : resource;
            try {
                // The acquire sits inside the try, so the permit is released on every path out,
                // including a failed read.
                decodeSemaphore.acquireUninterruptibly();
                // The unsafe buffer has to be freed with disposeUnsafeByteBuffer, which the inner
                // finally does after rendering or failure.
                ByteBuffer buffer = source.readByteBufferUnsafe(ByteOrder.nativeOrder());
                try {
                    ((Buffer) buffer).position(0);
                    if (keys != null && values != null) {
                        ByteColorReplacer.replaceStrings(buffer, buffer.limit(), keys, values);
                    }
                    SvgRenderer.RenderJob renderJob = new SvgRenderer.RenderJob(source.getPath(), buffer, 0, buffer.limit());
                    // The draw position is the negated header offsets, so with offsetX 12 the
                    // image is drawn at x -12.
                    renderJob.configure(pixmap, MathUtil.ceil((float) -offsetX), MathUtil.ceil((float) -offsetY), scale, 0f, 0f, 0f);

                    // render VEC into pixmap
                    SvgRenderer.render(renderJob);
                } finally {
                    BufferUtils.disposeUnsafeByteBuffer(buffer);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                decodeSemaphore.release();
            }
            if (cache != null) {
                // Only freshly rendered pixmaps are stored; a cache hit is not written back.
                cache.store(pixmap);
            }
        }
        // Reached on both paths; a read failure throws first and leaves the data unprepared.
        prepared = true;
    }

    /**
     * Resets the offsets, then reads the same 24-character layout as SvgRegion: minimum x and y at
     * 4 and 9, canvas width and height at 14 and 19.
     */
    private void readHeader() {
        try (InputStreamReader inputStreamReader = new InputStreamReader(source.openStream())) {
            offsetX = 0;
            offsetY = 0;
            inputStreamReader.read(headerBuffer, 0, 24);
            int canvasWidth = Integer.parseInt(new String(headerBuffer, 14, 5));
            int canvasHeight = Integer.parseInt(new String(headerBuffer, 19, 5));

            // The longer side sets the scale, and the other limit shrinks it only when that limit
            // is positive. A 200 by 100 canvas with maxWidth 100 and maxHeight 40 first gets 0.5;
            // 0.5 times 100 is 50, above 40, so the scale becomes 0.4.
            if (fitToBounds) {
                if (canvasWidth >= canvasHeight) {
                    scale = maxWidth / canvasWidth;
                    if (maxHeight > 0 && scale * canvasHeight > maxHeight) {
                        scale = maxHeight / canvasHeight;
                    }
                } else {
                    scale = maxHeight / canvasHeight;
                    if (maxWidth > 0 && scale * canvasWidth > maxWidth) {
                        scale = maxWidth / canvasWidth;
                    }
                }
            }

            int minX = Integer.parseInt(new String(headerBuffer, 4, 5));
            int minY = Integer.parseInt(new String(headerBuffer, 9, 5));
            // The offsets are the scaled origin rounded down. The size adds the scaled origin back
            // and removes the offset, so the part of the origin the offset leaves out still fits
            // in the pixmap.
            offsetX = MathUtil.floor(minX * scale);
            offsetY = MathUtil.floor(minY * scale);
            width = MathUtil.ceil(canvasWidth * scale + minX * scale - offsetX);
            height = MathUtil.ceil(canvasHeight * scale + minY * scale - offsetY);
        } catch (IOException e) {
            // Only I/O errors are wrapped with the path here; a non-numeric field throws
            // NumberFormatException unchanged.
            throw new RuntimeException("Error reading VEC file: " + source.getPath(), e);
        }
    }
}
