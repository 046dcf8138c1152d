package com.quaderio.inventory.items;

import com.quaderio.Copyable;
import com.quaderio.Preconditions;

import java.io.Serializable;

/**
 * {@link SkeletonSkinPart} represents an item's contribution to a skeleton's skin.
 */
public class SkeletonSkinPart implements Copyable, Serializable {
    /**
     * Track when this part should be shown or hidden.
     */
    public interface Listener {
    }

    /**
     * Identifies the bone within a skeleton this part refers to.
     */
    public final String bone;

    /**
     * Identifies the slot within a skeleton this part refers to.
     */
    public final String slot;
    /**
     * Cached concatenation of bone and slot.
     */
    private transient String boneSlotPair;

    /**
     * Transient, so a deserialized part has no listener until setListener is called again.
     */
    private transient Listener listener;

    /**
     * Tracks this part's visibility state.
     */
    private transient boolean visible = true;

    @Override
    public Object copy() {
        return copyPart();
    }

    /**
     * The copy keeps only bone and slot; the listener, cached pair and visibility start afresh in
     * the new part.
     */
    public SkeletonSkinPart copyPart() {
        return new SkeletonSkinPart(bone, slot);
    }

    public SkeletonSkinPart(final String bone, final String slot) {
        this.bone = Preconditions.normalize(bone);
        this.slot = Preconditions.normalize(slot);
    }

    /**
     * No-argument form for deserialization; bone and slot pass through Preconditions.normalize
     * with null.
     */
    public SkeletonSkinPart() {
        this(null, null);
    }

    @Override
    public boolean equals(final Object o) {
        throw new UnsupportedOperationException("This must be implemented");
    }

    /**
     * @return the bone and slot concatenated, cached after the first call.
     */
    public String getBoneSlotPair() {
        // Safe to compute lazily because bone and slot are final, so the cached value never goes
        // stale.
        if (boneSlotPair == null) {
            // Joined with no separator, so bone "ab" with slot "c" and bone "a" with slot "bc"
            // both give "abc".
            boneSlotPair = bone + slot;
        }
        return boneSlotPair;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "<SkeletonSkinPart bone=" + '"' + bone + '"' + " slot=" + '"' + slot + '"' + "/>";
    }
}
