/*
 * Renders one atlas page. j draws every region's VEC resource into an RGBA8888 pixmap at its
 * packed position, applying optional color replacements and a 90 degree turn for rotated regions,
 * then marks the data prepared. b then hands that pixmap out once and resets the state, so each
 * pixmap needs its own call to j. All regions share one pooled ByteBuffer from SvgRenderer, which
 * goes back to the pool even when rendering fails.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.quaderio.resources.ResourceManager;
import com.quaderio.svg.SvgRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class SvgAtlasTextureData implements TextureData {
    /**
     * Not serialized; only the page size, scale and regions describe the data.
     */
    private transient boolean prepared = false;
    private transient Pixmap pixmap = null;

    private final SvgRegion[] regions;
    private final float scale;
    private final int width, height;

    @SuppressWarnings("unused")
    private SvgAtlasTextureData() {
        regions = null;
        scale = 0f;
        width = 0;
        height = 0;
    }

    public SvgAtlasTextureData(SvgRegion[] aRegions, int aWidth, int aHeight, float aScale) {
        regions = aRegions;
        width = aWidth;
        height = aHeight;
        scale = aScale;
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

    /**
     * Always throws; f reports the Pixmap type, so the data is delivered through b.
     */
    @Override
    public void a() {
        throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
    }

    /**
     * Gives the pixmap away: after one call prepared is false and the field is null, so a second
     * call throws until j runs again. The caller owns the returned pixmap.
     */
    @Override
    public Pixmap b() {
        if (!prepared) {
            throw new GdxRuntimeException("Call prepare() before calling getPixmap()");
        }
        Pixmap pixmap = this.pixmap;
        this.pixmap = null;
        prepared = false;
        return pixmap;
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
    public boolean i() {
        return prepared;
    }

    @Override
    public void j() {
        if (prepared) {
            throw new GdxRuntimeException("Already prepared");
        }

        // Page-sized canvas; each region draws into its own packed rectangle.
        Pixmap tmp = new Pixmap(width, height, Pixmap.Format.RGBA8888);

        // Render vecs
        final ByteBuffer buffer = SvgRenderer.bufferPool.obtain();
        try {
            for (SvgRegion svgRegion : regions) {
                // Divides the scaled bounds origin by scale. With scale 2, boundsX 10 and textureX
                // 100, offsetX is 5 and adjustedX is 95.
                float offsetX = svgRegion.boundsX / scale;
                float offsetY = svgRegion.boundsY / scale;
                float adjustedX = svgRegion.getTextureX() - offsetX;
                float adjustedY = svgRegion.getTextureY() - offsetY;
                float rotation = 0;
                if (svgRegion.isRotated()) {
                    // Rotate and shift by the region width; the rotation is done around the origin,
                    // which would otherwise move the region off the page.
                    rotation = 90 * MathUtil.degreesToRadians;
                    adjustedX += svgRegion.getPaddedWidth();
                }

                // Find the VEC resource
                if (svgRegion.provider == null) {
                    // A region without a provider has nothing to draw, so preparation stops here.
                    throw new RuntimeException();
                }
                // Looks the resource up again by path instead of using the region's provider
                // directly.
                AbstractResourceProvider resource = App.getResources().loadWithAction(svgRegion.provider.getPath(), ResourceManager.ResourceLocationFilter.ANY, ResourceManager.ResourceFailureAction.DEFAULT);
                if (resource == null) {
                    throw new RuntimeException();
                }
                // Read VEC bytes into buffer
                SvgRenderer.RenderJob renderJob = null;
                try {
                    ((Buffer) buffer).position(0);
                    resource.readByteBuffer(buffer);
                    ((Buffer) buffer).position(0);
                    int arrayLength = buffer.limit();
                    if (svgRegion.getReplacements() != null) {
                        // Replaces colors in the buffer itself, so the bytes drawn are the
                        // replaced ones.
                        ByteColorReplacer.replaceColors(buffer, arrayLength, svgRegion.getReplacements());
                        ((Buffer) buffer).position(0);
                    }
                    renderJob = new SvgRenderer.RenderJob(resource.getPath(), buffer, 0, arrayLength);
                } catch (Exception e) {
                    throw new RuntimeException("Invalid, " + svgRegion.provider.getPath() + " resource=" + resource, e);
                }
                renderJob.configure(tmp, adjustedX, adjustedY, scale, rotation, offsetX, offsetY);
                SvgRenderer.render(renderJob);
            }
        } finally {
            SvgRenderer.bufferPool.free(buffer);
        }

        // checkAndClean fills a fresh pixmap of the same size and format from the rendered one,
        // and the rendered one is disposed so only the result is kept.
        Pixmap packedPixmap = new Pixmap(tmp.getWidth(), tmp.getHeight(), tmp.getFormat());
        SvgRenderer.checkAndClean(tmp, packedPixmap);
        tmp.dispose();
        tmp = packedPixmap;

        pixmap = tmp;

        // Set last, so a failure anywhere above leaves the data unprepared and j can be called
        // again.
        this.prepared = true;
    }
}
