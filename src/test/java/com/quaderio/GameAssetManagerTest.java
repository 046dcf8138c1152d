/*
 * Drives GameAssetManager inside a started Robolectric activity, with a test loader for Sprite.
 * SpriteLoader records each load's path, failure action and thread, and blocks on a semaphore so
 * tests can hold loads mid-flight. Owner stands for a queue owner of a chosen category. Tests load
 * and unload through the manager, then poll its loaded state or the loader's queues within a
 * WAIT_MS bound. They check worker threads, shared holds, dependency order and how many loads each
 * category runs at once.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.resources.ResourceManager;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class GameAssetManagerTest {
    /**
     * Upper bound for every wait on a worker, so a stuck load fails the test instead of hanging
     * it.
     */
    private static final long WAIT_MS = 5000;

    /** The type loaded by the test loader. */
    static final class Sprite {
        final String path;

        Sprite(String path) {
            this.path = path;
        }
    }

    /** Reports each load to the test and holds it until the gate lets it through. */
    static final class SpriteLoader implements AssetLoader<Sprite, Void> {
        final BlockingQueue<String> started = new LinkedBlockingQueue<>();
        final BlockingQueue<Sprite> released = new LinkedBlockingQueue<>();
        /**
         * Holds so many permits that loads pass freely until a test drains it. Each load then
         * blocks for a permit, up to WAIT_MS, before it finishes.
         */
        final Semaphore gate = new Semaphore(Integer.MAX_VALUE);
        /** Path of an asset to the path of the asset it needs, and what its load found of that one. */
        final Map<String, String> needs = new ConcurrentHashMap<>();
        /**
         * Filled only when the dependency was already in the cache while the dependent loaded.
         */
        final Map<String, Sprite> foundNeeded = new ConcurrentHashMap<>();
        /**
         * Written on a worker thread and read on the test thread, hence volatile.
         */
        volatile Thread loadThread;
        volatile ResourceManager.ResourceFailureAction action;

        @Override
        public Sprite load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<Sprite, Void> asset) {
            loadThread = Thread.currentThread();
            this.action = action;
            started.add(asset.getPath());
            final String needed = needs.get(asset.getPath());
            // Looks the dependency up through the cache passed to load.
            final Sprite found = needed == null ? null : cache.get(Sprite.class, needed);
            if (found != null) {
                foundNeeded.put(asset.getPath(), found);
            }
            try {
                gate.tryAcquire(WAIT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Puts the interrupt flag back so the worker sees it.
                Thread.currentThread().interrupt();
            }
            return new Sprite(asset.getPath());
        }

        @Override
        public void release(AssetDescriptor<Sprite, Void> asset, Sprite sprite) {
            released.add(sprite);
        }

        @Override
        public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<Sprite, Void> asset) {
            final String needed = needs.get(asset.getPath());
            // Gives at most one dependency per path, described the same way sprite() does.
            return needed == null ? Collections.emptySet() : Collections.singleton(sprite(needed));
        }
    }

    /** A screen, overlay or world system that owns one asset queue. */
    static final class Owner implements AssetQueueProvider {
        private final AssetQueue.AssetQueueCategory category;

        Owner(AssetQueue.AssetQueueCategory category) {
            this.category = category;
        }

        @Override
        public AssetQueue createQueue(QueueListener listener) {
            // Each queue gets this owner's category, which the tests tie to the failure action and
            // to how many loads run at once.
            return new AssetQueue(category, this);
        }
    }

    private GameAssetManager assets;
    private SpriteLoader loader;

    @Before
    public void startTheGame() {
        // Starting the activity starts the app, which gives App its asset manager. A new loader is
        // registered for each test so recorded state stays apart.
        Robolectric.buildActivity(AndroidActivity.class).setup();
        assets = App.getAssetManager();
        loader = new SpriteLoader();
        assets.registerLoader(Sprite.class, loader);
    }

    private static AssetDescriptor<Sprite, Void> sprite(String path) {
        return new AssetDescriptor<>(Sprite.class, path, null);
    }

    /**
     * Polls every millisecond until the state matches or WAIT_MS passes, then asserts, so a
     * timeout fails with the path as its message.
     */
    private void awaitLoaded(String path, boolean loaded) throws InterruptedException {
        final long end = System.currentTimeMillis() + WAIT_MS;
        while (assets.isAssetLoaded(path) != loaded && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
        assertEquals(path, loaded, assets.isAssetLoaded(path));
    }

    @Test
    public void anAssetLoadedForAScreenIsMadeOnAWorkerAndCanBeFetched() throws InterruptedException {
        assets.loadAsset(new Owner(AssetQueue.AssetQueueCategory.SCREEN), sprite("ui/logo.png"));

        awaitLoaded("ui/logo.png", true);
        assertEquals("ui/logo.png", assets.getAsset(Sprite.class, "ui/logo.png").path);
        // The load ran off the test thread.
        assertNotEquals(Thread.currentThread(), loader.loadThread);
        // A screen queue asks for failures to be shown.
        assertEquals(ResourceManager.ResourceFailureAction.DEFAULT, loader.action);

        // A virtual-world queue asks for silent failures.
        assets.loadAsset(new Owner(AssetQueue.AssetQueueCategory.VIRTUALWORLD), sprite("world/tree.png"));
        awaitLoaded("world/tree.png", true);
        assertEquals(ResourceManager.ResourceFailureAction.SILENT, loader.action);
    }

    @Test
    public void anAssetSharedByTwoScreensIsLoadedOnceAndReleasedAfterTheLastUnload() throws InterruptedException {
        final Owner first = new Owner(AssetQueue.AssetQueueCategory.SCREEN);
        final Owner second = new Owner(AssetQueue.AssetQueueCategory.SCREEN);
        final AssetDescriptor<Sprite, Void> shared = sprite("ui/button.png");

        assets.loadAsset(first, shared);
        awaitLoaded("ui/button.png", true);
        final Sprite loaded = assets.getAsset(Sprite.class, "ui/button.png");
        // A second descriptor for the same path adds a hold rather than a load, as started holding
        // one entry shows below.
        assets.loadAsset(second, sprite("ui/button.png"));

        assets.unloadAsset(first, shared);
        // The second screen still holds it.
        assertNull(loader.released.poll(100, TimeUnit.MILLISECONDS));
        assertSame(loaded, assets.getAsset(Sprite.class, "ui/button.png"));

        assets.unloadAsset(second, shared);
        // The last unload releases the very instance that was loaded.
        assertSame(loaded, loader.released.poll(WAIT_MS, TimeUnit.MILLISECONDS));
        awaitLoaded("ui/button.png", false);
        assertEquals(1, loader.started.size());
        assertTrue(loader.released.isEmpty());
        // One unload more than the loads is refused.
        assertThrows(IllegalStateException.class, () -> assets.unloadAsset(first, shared));
    }

    @Test
    public void anAssetWaitsForItsDependencyWhichIsLoadedAndReleasedWithIt() throws InterruptedException {
        loader.needs.put("ui/skin.json", "ui/skin.atlas");
        final Owner screen = new Owner(AssetQueue.AssetQueueCategory.SCREEN);
        final AssetDescriptor<Sprite, Void> skin = sprite("ui/skin.json");
        // With no permits every load blocks inside the loader, so the order in which loads start
        // can be watched.
        loader.gate.drainPermits();
        assets.loadAsset(screen, skin);

        // The dependency, found through getDependencies, starts first.
        assertEquals("ui/skin.atlas", loader.started.poll(WAIT_MS, TimeUnit.MILLISECONDS));
        // The skin is not started while its atlas is still loading.
        assertNull(loader.started.poll(100, TimeUnit.MILLISECONDS));
        // One permit lets the atlas finish, and the second lets the skin through once it starts.
        loader.gate.release(2);
        assertEquals("ui/skin.json", loader.started.poll(WAIT_MS, TimeUnit.MILLISECONDS));
        awaitLoaded("ui/skin.json", true);
        // When the skin loaded, the cache already held the same atlas instance.
        assertSame(assets.getAsset(Sprite.class, "ui/skin.atlas"), loader.foundNeeded.get("ui/skin.json"));

        assets.unloadAsset(screen, skin);
        awaitLoaded("ui/skin.json", false);
        // The dependency goes with the asset that needed it.
        awaitLoaded("ui/skin.atlas", false);
    }

    @Test
    public void aQueueRunsNoMoreLoadsAtOnceThanItsCategoryAllows() throws InterruptedException {
        // Interface queues may use two workers.
        final Owner overlay = new Owner(AssetQueue.AssetQueueCategory.INTERFACE);
        loader.gate.drainPermits();
        assets.loadAsset(overlay, sprite("ui/a.png"));
        assets.loadAsset(overlay, sprite("ui/b.png"));
        assets.loadAsset(overlay, sprite("ui/c.png"));

        // Two loads start, and the third is not started within 100 ms.
        assertNotNull(loader.started.poll(WAIT_MS, TimeUnit.MILLISECONDS));
        assertNotNull(loader.started.poll(WAIT_MS, TimeUnit.MILLISECONDS));
        assertNull(loader.started.poll(100, TimeUnit.MILLISECONDS));

        // When one load finishes its worker takes the third.
        loader.gate.release();
        assertNotNull(loader.started.poll(WAIT_MS, TimeUnit.MILLISECONDS));
        // Two more permits let the remaining loads finish.
        loader.gate.release(2);
        awaitLoaded("ui/a.png", true);
        awaitLoaded("ui/b.png", true);
        awaitLoaded("ui/c.png", true);
    }

    @Test
    public void aFetchThatReturnsABatchLeavesItsCallerUninterrupted() throws InterruptedException {
        // Uses the context's own operation queue and distributor directly, without the manager.
        final AssetContext context = new AssetContext(new WorkerCapacityPolicy());
        final AssetDescriptor<Sprite, Void> logo = sprite("ui/logo.png");
        // The descriptor is given its dependency set, empty here, before it is submitted.
        logo.setDependencies(Collections.emptySet());
        context.getOperationQueue().submit(com.quaderio.assets.manager.AssetOperation.load(logo));
        // try-with-resources closes the batch at the end.
        try (OperationDistributor.Batch batch = context.getDistributor().fetch()) {
            assertEquals(1, batch.getOperations().size());
            // Thread.interrupted reads and clears the flag, so a set flag here would mean fetch
            // left its caller interrupted.
            assertFalse(Thread.interrupted());
        }
    }
}
