package com.quaderio;

import com.badlogic.gdx.math.Matrix4;

/**
 * A world batch for decals, seen through a view matrix; it tells its listener which shader each
 * group of decals is drawn with.
 */
public interface DecalRenderBatch extends WorldBatch, Disposable {
    /** Told of the shader of each group as it is drawn. */
    interface GroupListener {
        void onGroup(Shader shader);
    }

    /** The view that the decals are seen through. */
    class View {
        private final Matrix4 matrix = new Matrix4();

        public Matrix4 getMatrix() {
            return matrix;
        }

        public void setMatrix(Matrix4 matrix) {
            this.matrix.b(matrix);
        }
    }

    void setGroupListener(GroupListener listener);

    View getView();

    /** Takes up a changed view for the decals drawn next. */
    void refresh();
}
