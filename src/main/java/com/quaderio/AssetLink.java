/*
 * Pairs a queue with a descriptor it wants loaded, as a value: both parts are checked non-null at
 * construction, and equality, hashing and text all come from the pair, so equal links act as one
 * key in sets and maps.
 */
package com.quaderio;

import com.quaderio.assetmanager.AssetQueue;

/**
 * Links a queue to an asset it wants loaded.
 */
public class AssetLink {
    public final AssetQueue queue;
    public final AssetDescriptor<?, ?> descriptor;

    public AssetLink(AssetQueue queue, AssetDescriptor<?, ?> descriptor) {
        this.queue = Preconditions.checkNotNull(queue);
        this.descriptor = Preconditions.checkNotNull(descriptor);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AssetLink)) {
            return false;
        }
        final AssetLink other = (AssetLink) o;
        return queue.equals(other.queue) && descriptor.equals(other.descriptor);
    }

    @Override
    public int hashCode() {
        // The queue's hash is weighted by 31 before the descriptor's is added; queue hash 2 and
        // descriptor hash 5 give 67.
        return queue.hashCode() * 31 + descriptor.hashCode();
    }

    @Override
    public String toString() {
        return "AssetLink(" + queue + ", " + descriptor + ")";
    }
}
