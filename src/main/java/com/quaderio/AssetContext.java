package com.quaderio;

import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.assets.manager.AssetOperation;

import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Holds the parts of the asset loading system and hands each of them the others: the loaded
 * assets, the loaders, the queues and the threads that run the operations.
 */
public class AssetContext implements Disposable {
    /**
     * Opened around each operation that a worker runs.
     */
    public interface Scope {
        AutoCloseable open();
    }

    /**
     * The loaded assets, by type and key.
     */
    public class Assets {
        public <T> T a(Class<T> type, String key) {
            return resources.get(type, key);
        }

        public <T> T a(String key) {
            return resources.get(key);
        }
    }

    /**
     * The loaders, by asset type.
     */
    public class Loaders {
        public <T, K> void a(Class<T> type, AssetLoader<T, K> loader) {
            loaderRegistry.register(type, loader);
        }
    }

    /**
     * Loads and unloads assets for the queue of each provider.
     */
    public class Requests {
        public void a(AssetDescriptor<?, ?> asset, AssetQueueProvider provider) {
            final AssetQueue queue = queueCache.getQueue(provider);
            dependencyLoader.load(asset);
            load(queue, asset);
        }

        public void b(AssetDescriptor<?, ?> asset, AssetQueueProvider provider) {
            // A new descriptor of a loaded asset learns its dependencies, so that they are unloaded
            // with it, and a load that waits on this unload finds them resolved.
            dependencyLoader.load(asset);
            unload(queueCache.getQueue(provider), asset);
        }

        /**
         * The operations run on the worker threads, so there is nothing to advance per frame.
         */
        public void b() {
        }
    }

    /** Idle time after which the queues count as quiet, in milliseconds. */
    private static final long IDLE_DELAY = 1000;

    private final ResourceRegistry resources = new ResourceRegistry();
    private final LoaderRegistry loaderRegistry = new LoaderRegistry();
    private final LockManager lockManager = new LockManager();
    private final AssetCounter counter = new AssetCounter();
    private final IdleTimer idleTimer = new IdleTimer(System::currentTimeMillis, IDLE_DELAY);
    private final AssetQueueManager queueManager = new AssetQueueManager();
    private final ThreadFactory threadFactory = Executors.defaultThreadFactory();
    private final Scope scope = () -> () -> {
    };
    private final OperationQueue operationQueue;
    private final DependencyChecker dependencyChecker;
    private final DependencyLoader dependencyLoader;
    private final OperationDistributor distributor;
    private final AssetWorkerFactory workerFactory;
    private final WorkerManager workerManager;
    private final AssetQueueCache queueCache;
    private final OperationScheduler scheduler;

    private final Assets assets = new Assets();
    private final Loaders loaders = new Loaders();
    private final Requests requests = new Requests();
    private boolean started;

    public AssetContext(WorkerManager.WorkerCapacity capacity) {
        operationQueue = new OperationQueue(this);
        dependencyChecker = new DependencyChecker(this);
        dependencyLoader = new DependencyLoader(this);
        distributor = new OperationDistributor(this);
        workerFactory = new AssetWorkerFactory(this);
        workerManager = new WorkerManager(this, capacity);
        queueCache = new AssetQueueCache(this);
        scheduler = new OperationScheduler(this);
    }

    private void load(AssetQueue queue, AssetDescriptor<?, ?> asset) {
        final Set<AssetDescriptor<?, ?>> deps = asset.getDependencies();
        if (deps != null) {
            for (final AssetDescriptor<?, ?> dep : deps) {
                load(queue, dep);
            }
        }
        queueManager.link(new AssetLink(queue, asset));
        operationQueue.submit(AssetOperation.load(asset));
    }

    private void unload(AssetQueue queue, AssetDescriptor<?, ?> asset) {
        operationQueue.submit(AssetOperation.unload(asset));
        queueManager.unlink(new AssetLink(queue, asset));
        final Set<AssetDescriptor<?, ?>> deps = asset.getDependencies();
        if (deps != null) {
            for (final AssetDescriptor<?, ?> dep : deps) {
                unload(queue, dep);
            }
        }
    }

    /**
     * Starts the thread that hands the ready operations to the workers, and announces the loader
     * queue to the workers once.
     */
    public void q() {
        if (!started) {
            started = true;
            queueManager.notifyLoaderAdded();
            scheduler.start();
        }
    }

    public Assets b() {
        return assets;
    }

    public Loaders c() {
        return loaders;
    }

    public Requests d() {
        return requests;
    }

    @Override
    public void dispose() {
        if (started) {
            scheduler.dispose();
        }
        distributor.dispose();
        distributor.shutdown();
        operationQueue.dispose();
        workerManager.dispose();
        queueCache.dispose();
        idleTimer.dispose();
        loaderRegistry.dispose();
    }

    public ResourceRegistry getResourceRegistry() {
        return resources;
    }

    public ResourceRegistry getCache() {
        return resources;
    }

    public LoaderRegistry getLoaderRegistry() {
        return loaderRegistry;
    }

    public LoaderRegistry getLoaders() {
        return loaderRegistry;
    }

    public LockManager getLockManager() {
        return lockManager;
    }

    public AssetCounter getAssetCounter() {
        return counter;
    }

    public IdleTimer getIdleTimer() {
        return idleTimer;
    }

    public AssetQueueManager getQueueManager() {
        return queueManager;
    }

    public ThreadFactory getThreadFactory() {
        return threadFactory;
    }

    public Scope getScope() {
        return scope;
    }

    public OperationQueue getOperationQueue() {
        return operationQueue;
    }

    public DependencyChecker getDependencyChecker() {
        return dependencyChecker;
    }

    public OperationDistributor getDistributor() {
        return distributor;
    }

    public AssetWorkerFactory getWorkerFactory() {
        return workerFactory;
    }

    public WorkerManager getWorkerManager() {
        return workerManager;
    }
}
