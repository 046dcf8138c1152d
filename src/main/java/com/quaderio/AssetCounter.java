package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the outstanding loads of each asset: a load raises the count and an unload lowers it,
 * each returning the new count.
 */
public class AssetCounter {
    private final Map<AssetDescriptor<?, ?>, Integer> counts = new HashMap<>();

    public synchronized int getLoadCount(AssetDescriptor<?, ?> asset) {
        return change(asset, 1);
    }

    public synchronized int getUnloadCount(AssetDescriptor<?, ?> asset) {
        return change(asset, -1);
    }

    private int change(AssetDescriptor<?, ?> asset, int delta) {
        final Integer current = counts.get(asset);
        final int count = (current != null ? current : 0) + delta;
        if (count == 0) {
            counts.remove(asset);
        } else {
            counts.put(asset, count);
        }
        return count;
    }
}
