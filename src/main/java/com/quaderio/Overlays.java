/*
 * Wraps the array of a match's overlays, checked by Preconditions.notNull and returned by getItems
 * as the same instance.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * The overlays of a match.
 */
public class Overlays {
    private final Array<Overlay> items;

    public Overlays(Array<Overlay> items) {
        this.items = Preconditions.notNull(items);
    }

    public Array<Overlay> getItems() {
        return items;
    }
}
