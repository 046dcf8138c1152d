package com.quaderio;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Stores locks for assets.
 */
public class LockManager {
    /**
     * Locks are created on first use and never removed, so the map grows with every distinct
     * descriptor.
     */
    private final Map<AssetDescriptor<?, ?>, ReadWriteLock> locks = new HashMap<AssetDescriptor<?, ?>, ReadWriteLock>();
    private final Object lock = new Object();

    /**
     * Locks the lock for {@code asset} for reading.
     */
    public void lockRead(AssetDescriptor<?, ?> asset) {
        // The map lock is released before this blocks, so waiting on one asset never stalls
        // lookups for others.
        getLock(asset).readLock().lock();
    }

    /**
     * Locks the lock for {@code asset} for writing.
     */
    public void lockWrite(AssetDescriptor<?, ?> asset) {
        getLock(asset).writeLock().lock();
    }

    /**
     * Unlocks the lock for {@code asset} for reading.
     */
    public void unlockRead(AssetDescriptor<?, ?> asset) {
        // findLock throws for an unknown asset rather than returning null, so this null check
        // never skips.
        final ReadWriteLock rwl = findLock(asset);
        if (rwl != null) {
            rwl.readLock().unlock();
        }
    }

    /**
     * Unlocks the lock for {@code asset} for writing.
     */
    public void unlockWrite(AssetDescriptor<?, ?> asset) {
        final ReadWriteLock rwl = findLock(asset);
        if (rwl != null) {
            rwl.writeLock().unlock();
        }
    }

    /**
     * Descriptors are map keys, so two equal descriptors share one lock.
     */
    private ReadWriteLock getLock(AssetDescriptor<?, ?> asset) {
        synchronized (lock) {
            ReadWriteLock rwl = locks.get(asset);
            if (rwl == null) {
                rwl = new ReentrantReadWriteLock();
                locks.put(asset, rwl);
            }
            return rwl;
        }
    }

    /**
     * Finds the lock for a given {@code asset}
     *
     * @throws IllegalStateException If {@code asset} doesn't refer to an existing {@link ReadWriteLock}.
     */
    private ReadWriteLock findLock(AssetDescriptor<?, ?> asset) {
        // Unlocking an asset that was never locked fails here instead of creating a fresh lock.
        synchronized (lock) {
            final ReadWriteLock rwl = locks.get(asset);
            if (rwl == null) {
                throw new IllegalStateException();
            }
            return rwl;
        }
    }
}
