package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * The selectable values of one editor list, with whether several may be selected at once and
 * whether a selected value may be cleared again.
 */
public class SelectionGroup<T> {
    private final Array<T> values = new Array<>();
    private final boolean multipleSelect;
    private final boolean allowDeselect;

    public SelectionGroup(boolean multipleSelect, boolean allowDeselect) {
        this.multipleSelect = multipleSelect;
        this.allowDeselect = allowDeselect;
    }

    public void add(T value) {
        values.a(value);
    }
}
