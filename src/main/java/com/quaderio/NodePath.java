package com.quaderio;

import com.badlogic.gdx.math.Vector2;

/**
 * The path that links the nodes of a quest map.
 */
public class NodePath extends ListenerProxy<NodePath.WidthListener> {
    /** Distance between two neighbouring nodes. */
    private static final float SPACING = 200f;
    private final int count;

    public NodePath(int count) {
        this.count = count;
    }

    /** Width of the whole path, from the first node to the last. */
    public float getPathWidth() {
        return Math.max(0, count - 1) * SPACING;
    }

    /** Position of a node, as an offset from the path's centre. */
    public Vector2 getNodeOffset(int index) {
        return new Vector2(index * SPACING - getPathWidth() / 2f, 0f);
    }

    /** A new listener is told the current width at once. */
    @Override
    public void add(WidthListener listener) {
        super.add(listener);
        listener.setViewWidth(getPathWidth());
    }

    /** Told the width of the whole path whenever it changes. */
    public interface WidthListener {
        void setViewWidth(float width);
    }
}
