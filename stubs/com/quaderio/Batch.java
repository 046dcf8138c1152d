// Stands in for the engine's sprite Batch: keeps its colour, shader, matrices and blending state; drawing does nothing visible.
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.List;

public class Batch {
    private final Color color = new Color(1, 1, 1, 1);
    private final Matrix4 projectionMatrix = new Matrix4();
    private final Matrix4 transformMatrix = new Matrix4();
    private final Matrix4 spriteTransformMatrix = new Matrix4();
    private final List<float[]> savedTransforms = new ArrayList<>();
    private final Shader defaultShader;
    private Shader shader;
    private boolean drawing, blendingDisabled, enabled = true;
    private int blendSrc = 0x0302, blendDst = 0x0303;
    private int renderCalls;
    private final RenderState state = new RenderState();

    public Batch() {
        this(1000, 1, null);
    }

    public Batch(int size, int buffers, Shader defaultShader) {
        this.defaultShader = defaultShader;
    }

    public static Shader createDefaultShader() {
        return new Shader("default", "default");
    }

    /** Nothing is drawn, so a stage that draws without beginning its batch, or a view that begins it again, is let be. */
    public void begin() {
        drawing = true;
    }

    public void c() {
        begin();
    }

    public void end() {
        flush();
        drawing = false;
    }

    public void f() {
        end();
    }

    public boolean isDrawing() {
        return drawing;
    }

    public void flush() {
        renderCalls++;
    }

    public void g() {
        flush();
    }

    public int getRenderCalls() {
        return renderCalls;
    }

    /** The GL state that this batch's draws run under; scissors and texture binds take it. */
    public RenderState getState() {
        return state;
    }

    public RenderState j() {
        return getState();
    }

    public void setColor(Color tint) {
        color.set(tint);
    }

    public void a(Color tint) {
        setColor(tint);
    }

    public void setColor(Color tint, float alpha) {
        color.set(tint.r, tint.g, tint.b, alpha);
    }

    /** Sets the colour to the tint with its alpha times the parent's. */
    public void applyColor(Color tint, float parentAlpha) {
        setColor(tint, tint.a * parentAlpha);
    }

    public void a(Color tint, float alpha) {
        setColor(tint, alpha);
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    /** Sets the colour from packed float bits. */
    public void a(float packedColor) {
        int bits = Float.floatToRawIntBits(packedColor);
        color.set((bits & 0xff) / 255f, ((bits >>> 8) & 0xff) / 255f, ((bits >>> 16) & 0xff) / 255f, ((bits >>> 24) & 0xfe) / 254f);
    }

    /** Sets the colour from 0-255 components and an alpha from 0 to 1. */
    public void setColor(int r, int g, int b, float a) {
        color.set(r / 255f, g / 255f, b / 255f, a);
    }

    public void setColor(int r, int g, int b, int a) {
        color.set(r / 255f, g / 255f, b / 255f, a / 255f);
    }

    public Color getColor() {
        return color;
    }

    public Color h() {
        return color;
    }

    public Shader getShader() {
        return shader;
    }

    public Shader l() {
        return shader;
    }

    /** Sets the shader; null goes back to the default one. */
    public void setShader(Shader shader) {
        if (drawing) {
            flush();
        }
        this.shader = shader;
    }

    public void a(Shader shader) {
        setShader(shader);
    }

    public Shader getDefaultShader() {
        return defaultShader;
    }

    public Matrix4 getProjectionMatrix() {
        return projectionMatrix;
    }

    public Matrix4 i() {
        return projectionMatrix;
    }

    /** The projection matrix, for callers that save and restore it around drawing. */
    public Matrix4 k() {
        return projectionMatrix;
    }

    public void setProjectionMatrix(Matrix4 projection) {
        if (drawing) {
            flush();
        }
        System.arraycopy(projection.m, 0, projectionMatrix.m, 0, 16);
    }

    public void a(Matrix4 projection) {
        setProjectionMatrix(projection);
    }

    public Matrix4 getTransformMatrix() {
        return transformMatrix;
    }

    public Matrix4 m() {
        return transformMatrix;
    }

    public void setTransformMatrix(Matrix4 transform) {
        if (drawing) {
            flush();
        }
        System.arraycopy(transform.m, 0, transformMatrix.m, 0, 16);
    }

    public void b(Matrix4 transform) {
        setTransformMatrix(transform);
    }

    public Matrix4 getTransform() {
        return transformMatrix;
    }

    /** Sets the transform, keeping the one it replaces for restoreTransform. */
    public void setTransform(Matrix4 transform) {
        savedTransforms.add(transformMatrix.m.clone());
        setTransformMatrix(transform);
    }

    /** Goes back to the transform that the last setTransform replaced. */
    public void restoreTransform() {
        if (drawing) {
            flush();
        }
        System.arraycopy(savedTransforms.remove(savedTransforms.size() - 1), 0, transformMatrix.m, 0, 16);
    }

    public Matrix4 getSpriteTransformMatrix() {
        return spriteTransformMatrix;
    }

    /** Applies the projection and transform matrices to the shader. */
    public void applyMatrices() {
    }

    /** Applies a changed transform matrix: what was drawn so far is flushed first. */
    public void applyTransform() {
        if (drawing) {
            flush();
        }
    }

    public void p() {
        applyTransform();
    }

    public void applyTransformMatrix() {
        applyTransform();
    }

    public void restoreState() {
    }

    public int getTextureUnit() {
        return 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void disableBlending() {
        blendingDisabled = true;
    }

    public void d() {
        disableBlending();
    }

    public void enableBlending() {
        blendingDisabled = false;
    }

    public void e() {
        enableBlending();
    }

    public boolean isBlendingEnabled() {
        return !blendingDisabled;
    }

    public void setBlendFunction(int src, int dst) {
        blendSrc = src;
        blendDst = dst;
    }

    public int getBlendSrcFunc() {
        return blendSrc;
    }

    public int getBlendDstFunc() {
        return blendDst;
    }

    public void draw(Texture texture, float x, float y, float width, float height) {
    }

    public void a(Texture texture, float x, float y, float width, float height) {
        draw(texture, x, y, width, height);
    }

    public void draw(Texture texture, float x, float y, float width, float height, float u, float v, float u2, float v2) {
    }

    public void a(Texture texture, float x, float y, float width, float height, float u, float v, float u2, float v2) {
        draw(texture, x, y, width, height, u, v, u2, v2);
    }

    public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
    }

    public void a(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
        draw(texture, x, y, width, height, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
    }

    public void draw(Texture texture, float[] vertices, int offset, int count) {
    }

    public void a(Texture texture, float[] vertices, int offset, int count) {
        draw(texture, vertices, offset, count);
    }

    public void draw(TextureRegion region, float x, float y, float width, float height) {
    }

    /** Draws the region at its own size. */
    public void draw(TextureRegion region, float x, float y) {
        draw(region, x, y, (float) region.getRegionWidth(), (float) region.getRegionHeight());
    }

    public void draw(TextureRegion region, float x, float y, int width, int height) {
        draw(region, x, y, (float) width, (float) height);
    }

    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
    }

    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, int rotation) {
        draw(region, x, y, originX, originY, width, height, scaleX, scaleY, (float) rotation);
    }

    /** Draws a region that its atlas packed rotated by 90 degrees. */
    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation, boolean clockwise) {
    }

    public void dispose() {
    }
}
