/*
 * Supplies WorkerManager with per-category worker limits held in a map, plus a fixed core worker
 * count.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.quaderio.WorkerManager.WorkerCapacity;
import com.quaderio.assetmanager.AssetQueue.AssetQueueCategory;

/**
 * A policy defining the worker capacities of the AssetQueue categories.
 */
public class WorkerCapacityPolicy implements WorkerCapacity {
    private final ObjectIntMap<AssetQueueCategory> categoryLimits = new ObjectIntMap<>();

    public WorkerCapacityPolicy() {
        categoryLimits.b(AssetQueueCategory.SCREEN, 8);
        categoryLimits.b(AssetQueueCategory.INTERFACE, 2);
        categoryLimits.b(AssetQueueCategory.VIRTUALWORLD, 4);
    }

    @Override
    public int getCategoryLimit(final AssetQueueCategory category) {
        return categoryLimits.a(category, 1);
    }

    @Override
    public int getMaxWorkers() {
        // In WorkerManager pruning, workers beyond the summed limits of the active queues plus
        // this count are pruned: 30 workers over limits totalling 10 prune up to 8 idle ones.
        return 12;
    }
}
