package com.quaderio;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Creates AssetWorkers for asset operations.
 */
public class AssetWorkerFactory {
    /**
     * The context handed to each created AssetWorker.
     */
    private final AssetContext context;

    /**
     * The default thread factory.
     */
    private final ThreadFactory threadFactory;

    /**
     * Create an asset worker factory with which to build AssetWorkers.
     *
     * @param context the AssetContext to use when running operations.
     */
    public AssetWorkerFactory(final AssetContext context) {
        this.context = Preconditions.checkNotNull(context);
        // This factory is stored but create() never uses it; workers take their thread factory
        // from the context.
        this.threadFactory = Executors.defaultThreadFactory();
    }

    /**
     * Create a new AssetWorker.
     */
    public AssetWorker create() {
        // Workers are returned unstarted; the caller must call start before assign.
        return new AssetWorker(context);
    }
}
