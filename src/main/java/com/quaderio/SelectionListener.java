package com.quaderio;

/**
 * Told when a selectable value or a listed member is selected.
 */
public interface SelectionListener<T> {
    default void onSelectionChanged(final SelectableValue<T> value, final boolean selected) {
    }

    default void updateItem(final SelectableValue<T> value) {
    }

    default void onMemberSelected(final T value) {
    }
}
