/*
 * Mutable component holding a character's overlay offset, zero when built without arguments.
 */
package com.quaderio;

public class OverlayOffset extends BaseComponent<OverlayOffset> {

    public float offset;

    public OverlayOffset(float offset) {
        this.offset = offset;
    }

    private OverlayOffset() {
        offset = 0;
    }

}
