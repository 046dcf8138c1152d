package com.quaderio;

/**
 * A value that can be selected, e.g. an item option in an editor.
 */
public class SelectableValue<T> {
    public final T value;
    private boolean selected;
    /** The group whose rules the selection follows, once the value is added to one. */
    SelectionGroup<?> group;

    public SelectableValue(final T value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the selection as the value's group allows it; a change is reported to the listener, if
     * one is given.
     */
    public void setSelected(final boolean selected, final SelectionListener<T> listener) {
        if (this.selected != selected && (group == null || group.allows(this, selected, listener))) {
            change(selected, listener);
        }
    }

    void change(final boolean selected, final SelectionListener<T> listener) {
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        if (listener != null) {
            listener.onSelectionChanged(this, selected);
            listener.updateItem(this);
        }
    }
}
