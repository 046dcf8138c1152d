package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * The selectable values of one editor list, with whether only one may be selected at once and
 * whether a selected value may be cleared again. A value added to the group follows its rules
 * ({@link SelectableValue#setSelected}).
 */
public class SelectionGroup<T extends SelectableValue<?>> {
    private final Array<T> values = new Array<>();
    private final boolean singleSelect;
    private final boolean allowDeselect;

    public SelectionGroup(boolean singleSelect, boolean allowDeselect) {
        this.singleSelect = singleSelect;
        this.allowDeselect = allowDeselect;
    }

    public void add(T value) {
        values.a(value);
        value.group = this;
    }

    /**
     * Whether the value may take the selection: a selected value is cleared only where the group
     * allows it, and selecting one of a single-select group first clears the others (told to the
     * listener).
     */
    @SuppressWarnings("unchecked")
    <V> boolean allows(SelectableValue<V> value, boolean selected, SelectionListener<V> listener) {
        if (!selected) {
            return allowDeselect;
        }
        if (singleSelect) {
            for (T other : values) {
                if (other != value) {
                    ((SelectableValue<V>) other).change(false, listener);
                }
            }
        }
        return true;
    }
}
