/*
 * Immutable long identifier whose equality and hash depend only on that number, so equal ids act
 * as one map key.
 */
package com.quaderio;

/** Immutable wrapper around a long identifier. */
public class EntityId {
    public final static EntityId ZERO = new EntityId(0L);

    private final long value;

    public EntityId(final long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if ((obj instanceof EntityId)) {
            return ((EntityId) obj).value == value;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folding the high 32 bits in with XOR lets ids that differ only there hash apart.
        return (int) (value ^ (value >>> 32));
    }
}
