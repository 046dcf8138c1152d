// Stands in for the engine's Mesh: keeps its vertices and indices in arrays; nothing is uploaded to GL.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Application;

import java.util.ArrayList;
import java.util.List;

public class Mesh {
    private static final List<Mesh> meshes = new ArrayList<>();

    private final boolean isStatic;
    private final int vertexSize;
    private final float[] vertices;
    private final short[] indices;
    private int vertexCount, indexCount;
    private boolean dirty = true;

    /** vertexSize is the number of floats of one vertex. */
    public Mesh(boolean isStatic, int maxVertices, int maxIndices, int vertexSize) {
        this.isStatic = isStatic;
        this.vertexSize = vertexSize;
        this.vertices = new float[maxVertices * vertexSize];
        this.indices = new short[maxIndices];
        synchronized (meshes) {
            meshes.add(this);
        }
    }

    /** Marks every mesh as needing upload again, after the GL context was lost. */
    public static void b(Application app) {
        synchronized (meshes) {
            for (Mesh mesh : meshes) {
                mesh.dirty = true;
            }
        }
    }

    public boolean isStatic() {
        return isStatic;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** The most vertices it holds. */
    public int d() {
        return vertices.length / vertexSize;
    }

    /** The floats of one vertex. */
    public int h() {
        return vertexSize;
    }

    /** The most indices it holds. */
    public int c() {
        return indices.length;
    }

    public Mesh setVertices(float[] source, int offset, int count) {
        System.arraycopy(source, offset, vertices, 0, count);
        vertexCount = count / vertexSize;
        dirty = true;
        return this;
    }

    public Mesh setIndices(short[] source) {
        System.arraycopy(source, 0, indices, 0, source.length);
        indexCount = source.length;
        dirty = true;
        return this;
    }

    public int getNumVertices() {
        return vertexCount;
    }

    public int getNumIndices() {
        return indexCount;
    }

    public void dispose() {
        synchronized (meshes) {
            meshes.remove(this);
        }
    }
}
