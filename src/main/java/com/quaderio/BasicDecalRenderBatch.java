package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

/**
 * A decal batch of up to a given number of quads, all drawn with one shader. Drawing itself is
 * left to the engine; the batch keeps the quads, the transform, the color and the view.
 */
public class BasicDecalRenderBatch implements DecalRenderBatch {
    private final int capacity;
    private final Shader shader;
    private final View view = new View();
    private final Matrix4 transform = new Matrix4();
    private final Matrix4 combined = new Matrix4();
    private final Color color = new Color(1, 1, 1, 1);
    private GroupListener groupListener;
    private int pending;

    public BasicDecalRenderBatch(int capacity, Shader shader) {
        this.capacity = capacity;
        this.shader = shader;
    }

    @Override
    public void setGroupListener(GroupListener listener) {
        this.groupListener = listener;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void refresh() {
        // Quads batched under the old view are drawn before the new view applies.
        flush();
        combined.b(view.getMatrix());
    }

    @Override
    public Matrix4 transform() {
        return transform;
    }

    @Override
    public void flush() {
        if (pending == 0) {
            return;
        }
        if (groupListener != null) {
            groupListener.onGroup(shader);
        }
        pending = 0;
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        color.c(r, g, b, a);
    }

    @Override
    public void drawRegion(TextureRegion region, float x, float y, float z, float width, float height) {
        // A full batch is drawn first, so it never holds more than its capacity.
        if (pending == capacity) {
            flush();
        }
        pending++;
    }

    @Override
    public void apply() {
        combined.b(view.getMatrix()).a(transform);
    }

    @Override
    public void dispose() {
        pending = 0;
        groupListener = null;
    }
}
