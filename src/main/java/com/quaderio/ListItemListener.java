package com.quaderio;

/**
 * Told when an item of a list is tapped.
 */
public interface ListItemListener<T> {
    void openGroup(T item);
}
