/*
 * Texture data that rasterizes one or more VEC layers into an RGBA8888 pixmap of a fixed size. j()
 * first reads every layer's header bounds to find the smallest fitting scale. It then renders each
 * enabled layer at that scale with its colour replacements applied. b() hands over the pixmap once
 * and clears the prepared state, so j() must run again before the next b(). setScale must be
 * called before j() to take effect.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.svg.SvgRenderer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SvgTextureData implements TextureData {
    private boolean prepared;
    private final int width;
    private final int height;
    private final SvgLayer[] layers;

    private float scale;
    private Pixmap pixmap;

    public SvgTextureData(final int width, final int height, final Array<SvgLayer> layers) {
        this(width, height, layers.c(new SvgLayer[layers.size]));
    }

    public SvgTextureData(final int width, final int height, final SvgLayer... layers) {
        if (layers == null || layers.length == 0) {
            throw new RuntimeException("SvgLayers must not be null, or empty");
        }
        // Both sizes must be positive, since the pixmap is allocated at exactly width by height.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Width and height must be > 0");
        }

        this.layers = CollectionUtils.copyOf(SvgLayer.class, layers);
        this.width = width;
        this.height = height;
    }

    @Override
    public void a() {
        // Throws on every call, because the data is handed over as a pixmap rather than uploaded
        // here.
        throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
    }

    @Override
    public boolean c() {
        return true;
    }

    /**
     * Returns the pixmap and drops this object's reference to it, so the caller owns it. A second
     * call without j() in between throws.
     */
    @Override
    public Pixmap b() {
        if (!prepared) {
            throw new GdxRuntimeException("Call prepare() before calling consumeCompressedData()");
        }
        Pixmap p = pixmap;
        pixmap = null;
        prepared = false;
        return p;
    }

    @Override
    public Pixmap.Format d() {
        return Pixmap.Format.RGBA8888;
    }

    @Override
    public int e() {
        return height;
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
    public boolean h() {
        return true;
    }

    @Override
    public boolean i() {
        return prepared;
    }

    @Override
    public boolean k() {
        return false;
    }

    @Override
    public void j() {
        // A second j() before the pixmap has been taken through b() throws rather than replacing
        // the pixmap.
        if (prepared) {
            throw new GdxRuntimeException("Already prepared");
        }

        pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);

        Rectangle bounds = new Rectangle(0, 0, 0, 0);
        ObjectMap<SvgLayer, VecBounds.SvgBounds> originalBounds = new ObjectMap<SvgLayer, VecBounds.SvgBounds>();

        // reduce size to ensure buffer around the object
        int mw = (int) (width - (width * scale));
        // With setScale(0.1) and a width of 100, mw is 90 and the origin below is 5, leaving 5
        // free on each side. The default scale of 0 keeps the full size.
        int mh = (int) (height - (height * scale));

        //load the bounds of each layer
        float minScale = Float.MAX_VALUE;
        // This pass covers disabled layers too, so a hidden layer can still shrink the scale used
        // for the others.
        for (SvgLayer layer : layers) {
            if (layer == null) {
                throw new IllegalArgumentException("SvgLayer must not be null");
            }
            AbstractResourceProvider provider = layer.getProvider();
            if (provider != null) {
                VecBounds.SvgBounds svgBound = VecBounds.readBounds(provider, mw, mh);
                originalBounds.a(layer, svgBound);
                bounds.a(svgBound.rectangle);
                minScale = Math.min(minScale, svgBound.scale);
            } else {
                // A layer without a provider is only logged here, and it is skipped again in the
                // drawing pass.
                Log.logErrorArgs("Provider not found, layer=%s", layer.toString());
            }
        }
        bounds.width = mw;
        bounds.height = mh;

        for (SvgLayer layer : layers) {
            if (layer == null || !layer.enabled) {
                continue;
            }

            AbstractResourceProvider provider = layer.getProvider();
            if (provider != null) {
                try {
                    ByteBuffer buffer = provider.readByteBufferUnsafe(ByteOrder.nativeOrder());
                    try {
                        ((Buffer) buffer).position(0);

                        if (layer.fromColors != null && layer.toColors != null) {
                            for (int i = 0; i < layer.fromColors.length; i++) {
                                // The # is stripped inside the layer's own arrays, so the layer
                                // itself changes; a later run finds nothing more to strip.
                                layer.fromColors[i] = layer.fromColors[i].replace("#", "");

                                // A from colour that has no matching to colour is logged.
                                if (i >= layer.toColors.length) {
                                    Log.logErrorArgs("Unable to find replaceColors[%d]", i);
                                } else {
                                    layer.toColors[i] = layer.toColors[i].replace("#", "");
                                }
                            }

                            ByteColorReplacer.replaceStrings(buffer, buffer.limit(), layer.fromColors, layer.toColors);
                        }

                        // The vec is drawn into the whole pixmap from the corner of the margin
                        // kept free around it, not from the pixmap's centre.
                        int originX = (width - mw) / 2;
                        int originY = (height - mh) / 2;
                        SvgRenderer.RenderJob job = new SvgRenderer.RenderJob(provider.getPath(), buffer, 0, buffer.limit());
                        job.configure(pixmap, originX, originY, minScale, 0, 0, 0);
                        SvgRenderer.render(job);
                    } finally {
                        BufferUtils.a(buffer);
                    }
                } catch (IOException e) {
                    // Read errors are rethrown unchecked, which leaves prepared false.
                    throw new RuntimeException(e);
                }
            }
        }

        prepared = true;
    }

    /**
     * Set the fraction of the width and height that is kept free around the vec.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

}
