/*
 * Item component holding the file, label and description used to display an item; copy returns
 * this same instance, and two components are equal when all three fields match.
 */
package com.quaderio.inventory.items;

import com.quaderio.inventory.ItemComponent;

/**
 * UIDisplay component holds the file, label and description used to show an item.
 */
public final class UIDisplay extends ItemComponent.ItemComponentAdapter {
    public final String file = null, label = null, description = null;

    @Override
    public Object copy() {
        return self();
    }

    private UIDisplay() {
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof UIDisplay) {
            final UIDisplay display = (UIDisplay) o;
            // Compares description, file and label in turn; the first mismatch returns false.
            return description.equals(display.description) && file.equals(display.file) && label.equals(display.label);
        }
        return false;
    }

    public UIDisplay self() {
        return this;
    }
}
