/*
 * Stores a per-entity offset that ClientIndicatorSystem adds to client indicator offsets. The
 * vector is held privately, and getOffset returns offset.c() rather than the field itself.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;

public class IndicatorOffsetComponent extends BaseComponent<IndicatorOffsetComponent> {
    private final Vector3 offset = new Vector3();

    public IndicatorOffsetComponent() {
    }

    public IndicatorOffsetComponent(final Vector3 offset) {
        setOffset(offset);
    }

    public Vector3 getOffset() {
        return offset.c();
    }

    public void setOffset(final float x, final float y, final float z) {
        this.offset.i(x, y, z);
    }

    public void setOffset(final Vector3 offset) {
        this.offset.i(offset);
    }
}
