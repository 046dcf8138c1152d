// Stands in for the engine's ShapeRenderer: keeps its shape type, colour and matrices; shapes are not drawn.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

public class ShapeRenderer {
    public enum ShapeType {
        Point, Line, Filled
    }

    private final Color color = new Color(1, 1, 1, 1);
    private final Matrix4 projectionMatrix = new Matrix4();
    private final Matrix4 transformMatrix = new Matrix4();
    private ShapeType shapeType;
    private int shapes;

    public ShapeRenderer() {
        this(5000);
    }

    /**
     * maxVertices is ignored and no mesh is made, so unlike libGDX there is no vertex limit that
     * forces a flush.
     */
    public ShapeRenderer(int maxVertices) {
    }

    public void begin(ShapeType type) {
        if (shapeType != null) {
            throw new IllegalStateException("Call end() before beginning a new shape batch.");
        }
        shapeType = type;
    }

    public void a(ShapeType type) {
        begin(type);
    }

    public void end() {
        shapeType = null;
    }

    public void b() {
        end();
    }

    /** Flushes the shapes drawn so far. */
    public void a() {
        shapes = 0;
    }

    public boolean isDrawing() {
        return shapeType != null;
    }

    public ShapeType getCurrentType() {
        return shapeType;
    }

    public void setColor(Color tint) {
        color.set(tint);
    }

    public void a(Color tint) {
        setColor(tint);
    }

    public Color getColor() {
        return color;
    }

    public void setProjectionMatrix(Matrix4 matrix) {
        System.arraycopy(matrix.m, 0, projectionMatrix.m, 0, 16);
    }

    public void a(Matrix4 matrix) {
        setProjectionMatrix(matrix);
    }

    public void setTransformMatrix(Matrix4 matrix) {
        System.arraycopy(matrix.m, 0, transformMatrix.m, 0, 16);
    }

    public void b(Matrix4 matrix) {
        setTransformMatrix(matrix);
    }

    private void shape() {
        if (shapeType == null) {
            throw new IllegalStateException("begin must be called first.");
        }
        shapes++;
    }

    /** A rectangle. */
    public void b(float x, float y, float width, float height) {
        shape();
    }

    /** A line. */
    public void a(float x, float y, float x2, float y2) {
        shape();
    }

    public void circle(float x, float y, float radius) {
        shape();
    }

    public void a(float x, float y, float radius, int segments) {
        shape();
    }

    public int getShapeCount() {
        return shapes;
    }

    public void dispose() {
    }
}
