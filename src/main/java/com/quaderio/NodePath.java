package com.quaderio;

/**
 * The path that links the nodes of a quest map.
 */
public class NodePath {
    /** Told the width of the whole path whenever it changes. */
    public interface WidthListener {
        void setViewWidth(float width);
    }
}
