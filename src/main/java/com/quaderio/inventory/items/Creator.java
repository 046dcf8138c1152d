/*
 * copy returns the instance itself because the class holds no fields, and equals checks only the
 * type.
 */
package com.quaderio.inventory.items;

import com.quaderio.inventory.ItemComponent;

/**
 * Marker component; all instances are equal.
 */
public class Creator extends ItemComponent.ItemComponentAdapter {

    @Override
    public boolean equals(Object o) {
        return o instanceof Creator;
    }

    @Override
    public Creator copy() {
        return this;
    }
}
