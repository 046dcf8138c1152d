package com.quaderio;

import com.badlogic.gdx.graphics.Mesh;

/**
 * Makes the meshes of the play field: quads of four vertices of eight floats each (position,
 * packed colour, texture coordinates and two spare floats), drawn with six indices a quad.
 */
public final class MeshFactory {
    private static final int VERTEX_SIZE = 8;

    private MeshFactory() {
    }

    public static Mesh createMesh(boolean isStatic, int maxVertices) {
        return new Mesh(isStatic, maxVertices, maxVertices / 4 * 6, VERTEX_SIZE);
    }
}
