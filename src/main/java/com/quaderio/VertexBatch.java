/*
 * Records textured quads into a float array instead of drawing them; a caller reads the floats
 * back with getVertices and getFloatCount. The array comes from a static FloatArrayPool shared by
 * every instance and goes back on dispose or close. That pool empties whenever the requested
 * length changes, so batches of mixed sizes do not reuse each other's arrays. Only drawQuad, the
 * colour setters and flush change state; the other NoteBatch methods do nothing or return null.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

import java.util.Arrays;

/**
 * Collects quad vertices into a pooled float array for low-level rendering.
 */
public class VertexBatch implements NoteBatch, AutoCloseable {
    private static final FloatArrayPool pool = new FloatArrayPool();

    private final float[] vertices;
    private final int vertexSize;
    private boolean disposed;
    private int count;
    private final Color tint = new Color();
    private float packedColor = Color.WHITE_BITS;

    public VertexBatch(int vertexCount, int vertexSize) {
        this.vertexSize = vertexSize;
        vertices = pool.obtain(vertexCount * vertexSize);
        // Pooled arrays keep their earlier contents; zeroing makes the two floats per vertex that
        // drawQuad skips read as 0.
        Arrays.fill(vertices, 0f);
    }

    @Override
    public void close() {
        dispose();
    }

    @Override
    public void dispose() {
        // A second dispose throws, so an array is never handed back to the pool twice.
        if (disposed) {
            throw new IllegalStateException();
        }

        pool.free(vertices);
        disposed = true;
    }

    @Override
    public void drawQuad(TextureRegion region, float x, float y, float z, float width, float height) {
        if (disposed) {
            throw new IllegalStateException();
        }
        // A full batch is flushed before the next quad, as a batch does.
        if (count + 32 > vertices.length) {
            flush();
        }

        float u = region.getU();
        float u2 = region.getU2();
        float v = region.getV();
        float v2 = region.getV2();

        float corner0U = u;
        float corner1V = v;
        float corner2U = u2;
        float corner3V = v2;

        // For an AtlasRegion, x and z are shifted and width and height are rescaled from the
        // region's values. The two branches differ only in how g() and h() pair with d() and c(),
        // and in swapping the u and v ends when field d is true.
        if (region instanceof AtlasRegion) {
            AtlasRegion atlasRegion = (AtlasRegion) region;

            if (atlasRegion.d) {
                float scaleX = atlasRegion.d() / atlasRegion.g();
                float scaleY = atlasRegion.c() / atlasRegion.h();
                x += atlasRegion.k() / atlasRegion.d() * width;
                z += atlasRegion.l() / atlasRegion.c() * height;
                height /= scaleY;
                width /= scaleX;
                // Rotated regions use the texture corners in a different order
                corner0U = u2;
                corner1V = v2;
                corner2U = u;
                corner3V = v;
            } else {
                float scaleX = atlasRegion.d() / atlasRegion.h();
                float scaleY = atlasRegion.c() / atlasRegion.g();
                x += atlasRegion.k() / atlasRegion.d() * width;
                z += atlasRegion.l() / atlasRegion.c() * height;
                height /= scaleY;
                width /= scaleX;
            }
        }

        // Each vertex takes 8 floats: position, packed color, texture coordinates and two untouched floats.
        vertices[count++] = x;
        vertices[count++] = y;
        vertices[count++] = z;
        vertices[count++] = packedColor;
        vertices[count++] = corner0U;
        vertices[count++] = v2;
        count++;
        count++;

        // Corners go (x, z), (x, z + height), (x + width, z + height), (x + width, z), all at the
        // same y. Without the swap, their texture coordinates are (u, v2), (u, v), (u2, v), (u2,
        // v2).
        vertices[count++] = x;
        vertices[count++] = y;
        vertices[count++] = z + height;
        vertices[count++] = packedColor;
        vertices[count++] = u;
        vertices[count++] = corner1V;
        count++;
        count++;

        vertices[count++] = x + width;
        vertices[count++] = y;
        vertices[count++] = z + height;
        vertices[count++] = packedColor;
        vertices[count++] = corner2U;
        vertices[count++] = v;
        count++;
        count++;

        vertices[count++] = x + width;
        vertices[count++] = y;
        vertices[count++] = z;
        vertices[count++] = packedColor;
        vertices[count++] = u2;
        vertices[count++] = corner3V;
        count++;
        count++;
    }

    public int getFloatCount() {
        return count;
    }

    public int getVertexCount() {
        return count / vertexSize;
    }

    /** Quads drawn so far, four vertices each. */
    public int getQuadCount() {
        // Example: after 3 quads with vertexSize 8, count is 96, which gives 12 vertices and 3
        // quads.
        return getVertexCount() / 4;
    }

    public float[] getVertices() {
        if (disposed) {
            throw new IllegalStateException();
        }
        // Returns the live array, not a copy, which is usable only until dispose.
        return vertices;
    }

    @Override
    public void drawMesh(Texture texture2d, Mesh mesh, int primitiveType) {

    }

    /** Nothing is drawn here; the batch starts again empty. */
    @Override
    public void flush() {
        // Quads written so far stay in the array but are no longer counted, and the next drawQuad
        // overwrites them.
        count = 0;
    }

    @Override
    public Matrix4 getProjectionMatrix() {
        return null;
    }

    @Override
    public Matrix4 getTransformMatrix() {
        return null;
    }

    @Override
    public void setState(RenderState state) {

    }

    @Override
    public void setProgram(RenderProgram program) {

    }

    @Override
    public void drawVertices(float[] spriteVertices, int offset, int count, RenderProgram program, Texture[] textures) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void begin() {

    }

    @Override
    public void end() {

    }

    @Override
    public void setPackedColor(float packedColor) {
        this.packedColor = packedColor;
    }

    @Override
    public void setColor(float rr, float gg, float bb, float aa) {
        // The reused tint Color packs the four components without creating a new Color on each
        // call.
        packedColor = tint.set(rr, gg, bb, aa).toFloatBits();
    }
}
