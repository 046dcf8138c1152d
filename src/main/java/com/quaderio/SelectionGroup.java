package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * The selectable values of one editor list, with whether only one may be selected at once and
 * whether the selection may be emptied again. A value added to the group follows its rules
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
     * Whether the value may take the selection: without deselection, the last selected value of the
     * group stays selected, and selecting one of a single-select group first clears the others
     * (told to the listener).
     */
    @SuppressWarnings("unchecked")
    <V> boolean allows(SelectableValue<V> value, boolean selected, SelectionListener<V> listener) {
        if (!selected) {
            for (T other : values) {
                if (other != value && other.isSelected()) {
                    return true;
                }
            }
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
