/*
 * Declares a batched renderer for the play field. It draws quads cut from texture regions, whole
 * meshes with a given primitive type, and raw sprite vertex arrays with a program and textures. It
 * also exposes the projection and transform matrices and the render state, program and color that
 * later draws use.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

/**
 * Draws textured quads, meshes and raw vertices of the play field in batches.
 */
public interface QuadRenderer extends Disposable {
    void begin();

    void end();

    void flush();

    void reset();

    void drawQuad(TextureRegion region, float x, float y, float z, float width, float height);

    void drawMesh(Texture texture2d, Mesh mesh, int primitiveType);

    void drawVertices(float[] spriteVertices, int offset, int count, RenderProgram program, Texture[] textures);

    Matrix4 getProjectionMatrix();

    Matrix4 getTransformMatrix();

    void setState(RenderState state);

    void setProgram(RenderProgram program);

    void setPackedColor(float packedColor);

    void setColor(float r, float g, float b, float a);
}
