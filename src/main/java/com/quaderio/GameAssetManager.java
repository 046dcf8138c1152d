/*
 * Wraps an AssetContext built from the OS instance and routes all asset work through it.
 * registerLoaders installs one loader per asset type, the load and unload methods hand each
 * descriptor to the context along with the requesting AssetQueueProvider, and lookups and loaded
 * checks go through it by name. Many public methods (get, find, getByName, load(Class, String),
 * registerManager, contains and the load/unload overloads) only forward to one implementation.
 * Pending callbacks wait on an asset name and fire once it resolves, but they are polled only by
 * the deprecated updateAll and finishLoading.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.manager.loader.CharacterImageLoader;
import com.quaderio.assets.skin.Skin;
import com.quaderio.debug.Log;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.skeleton.SkeletonAnimation;
import com.quaderio.skeleton.rendering.ItemRenderer;
import com.quaderio.svg.SvgImage;
import com.quaderio.vw.view.components.animatedskeleton.json.JSONAnimatedSkeleton;
import com.quaderio.vw.view.components.animatedskeleton.vbo.VBOAnimatedSkeleton;

/**
 * Wrapper for the asset manager.
 */
public class GameAssetManager implements Disposable {
    public static final Log LOG = new Log(GameAssetManager.class);
    /**
     * Callbacks waiting for their asset name to resolve. They are added by addPendingCallback and
     * drained only by runPendingCallbacks, so none fires unless updateAll or finishLoading runs.
     */
    private final Array<PendingCallback> pendingCallbacks = new Array<PendingCallback>();
    private final boolean initialized = true;
    private final Array<AssetDescriptor<?, ?>> loadingQueue = new Array<>();
    /**
     * A field reused on every callback pass, rather than a new array for each call.
     */
    private final Array<PendingCallback> callbackScratch = new Array<>();
    private final AssetContext assetManager;
    private boolean paused;
    private boolean sequenceActive;

    public GameAssetManager(App app) {
        LOG.verbose("Creating AssetManager");
        // Every other method reaches loaders and assets through this context, so it is built once
        // here from the OS instance's p().
        assetManager = new AssetContext(app.getOsInstance().p());
    }

    /**
     * The callback is not checked here: one whose asset is already loaded still waits for the next
     * updateAll pass.
     */
    public void addPendingCallback(PendingCallback callback) {
        pendingCallbacks.a(callback);
    }

    /**
     * Forwards to the context's d().b(); pendingCallbacks is not touched, so no callback fires
     * from this call.
     */
    public void updateLoading() {
        assetManager.d().b();
    }

    @Override
    public void dispose() {
        assetManager.dispose();
    }

    public <T> T getAsset(Class<T> aClass, String s) {
        return assetManager.b().a(aClass, s);
    }

    public <T> T getAsset(final String name) {
        return assetManager.b().a(name);
    }

    /**
     * Alias of getAsset(Class, String), as are load(Class, String) and registerManager below.
     */
    public <T> T get(Class<T> type, String name) {
        return getAsset(type, name);
    }

    /** The loaded asset; the name of a loaded asset alone is enough. */
    public <T> T load(Class<T> type, String name) {
        return getAsset(type, name);
    }

    public <T> T registerManager(Class<T> type, String name) {
        return getAsset(type, name);
    }

    /**
     * Alias of getAsset(String), as are find and getByName below.
     */
    public <T> T get(final String name) {
        return getAsset(name);
    }

    public <T> T find(final String name) {
        return getAsset(name);
    }

    public <T> T getByName(final String name) {
        return getAsset(name);
    }

    /**
     * q() runs on the context before any loader goes in. Each asset type below then gets its own
     * loader instance through c().a(type, loader), the same call that registerLoader uses for
     * further types.
     */
    public void registerLoaders() {
        LOG.verbose("Initializing Assets");
        assetManager.q();
        LOG.verbose("Initializing AssetLoaders");

        assetManager.c().a(SvgAtlasBase.class, new SvgAtlasLoader());
        assetManager.c().a(SvgImage.class, new SvgImageLoader());
        assetManager.c().a(Skin.class, new SkinLoader());
        assetManager.c().a(Music.class, new MusicLoader());
        assetManager.c().a(Sound.class, new SoundLoader());
        assetManager.c().a(BitmapFont.class, new BitmapFontLoader());
        assetManager.c().a(Texture.class, new TextureAssetLoader());
        assetManager.c().a(TextureAtlasAsset.class, new AtlasLoaders());
        assetManager.c().a(TextureGrid.class, new TextureGridLoader());
        assetManager.c().a(AbstractResourceProvider.class, new ProviderLoader());
        assetManager.c().a(FileGroupLoader.GroupHandle.class, new FileGroupLoader());
        assetManager.c().a(CharacterImageLoader.TextureHolder.class, new CharacterImageLoader());
        assetManager.c().a(ParticleEmitter.class, new ParticleEmitterLoader());
        assetManager.c().a(Shader.class, new ShaderProgramLoader());
        assetManager.c().a(ItemRenderer.class, new ItemRendererLoader());
        assetManager.c().a(FreeTypeFace.class, new FreeTypeFontLoader());
        assetManager.c().a(Flanimation.class, new FlanimationLoader());
        assetManager.c().a(PackedAtlas.Result.class, new TextureAtlasLoader());
        assetManager.c().a(ClassObjectPair.class, new ObjectCacheLoader());
        assetManager.c().a(PixmapHolder.class, new PixmapHolderLoader());
        assetManager.c().a(CompositeTexture.class, new CompositeImageLoader());
        assetManager.c().a(LoadedSvgAtlas.class, new LoadedSvgAtlas.SvgAtlasLoader());
        assetManager.c().a(SkeletonAnimation.class, new SkeletonAnimationLoader());
        assetManager.c().a(JSONAnimatedSkeleton.class, new JsonSkeletonLoader());
        assetManager.c().a(SkeletonSkinVBO.class, new SkeletonSkinLoader());
        assetManager.c().a(SkeletonAnimationVBO.class, new VboLoader());
        assetManager.c().a(VBOAnimatedSkeleton.class, new VboAnimatedSkeletonLoader());

        LOG.verbose("AssetLoaders created");
    }

    /**
     * An empty bundle yields true. The loop stops at the first descriptor whose c() name does not
     * resolve. A null bundle throws rather than returning false.
     */
    public boolean isBundleLoaded(AssetBundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException("AssetBundle must not be null");
        }

        for (AssetDescriptor<?, ?> descriptor : bundle.getDescriptors()) {
            if (!isAssetLoaded(descriptor.c())) {
                return false;
            }
        }

        return true;
    }

    public boolean isLoaded(final AssetDescriptor<?, ?> info) {
        return isAssetLoaded(info.c());
    }

    public boolean contains(final String name) {
        return isAssetLoaded(name);
    }

    /**
     * An asset counts as loaded exactly when b().a(name) returns non-null. isLoaded, contains,
     * isBundleLoaded, finishLoading and the callback pass all share this test.
     */
    public boolean isAssetLoaded(final String name) {
        return assetManager.b().a(name) != null;
    }

    /**
     * Each descriptor goes to the context's d().a together with the provider, so every request is
     * tied to that provider; unloadBundle mirrors this through d().b.
     */
    public void loadBundle(AssetQueueProvider provider, AssetBundle bundle) {
        for (final AssetDescriptor<?, ?> descriptor : bundle.getUnmodifiableDescriptors()) {
            assetManager.d().a(descriptor, provider);
        }
    }

    public void loadAsset(AssetQueueProvider provider, AssetDescriptor<?, ?> info) {
        assetManager.d().a(info, provider);
    }

    public void load(AssetQueueProvider provider, AssetDescriptor<?, ?> info) {
        loadAsset(provider, info);
    }

    public void load(AssetQueueProvider provider, AssetBundle bundle) {
        loadBundle(provider, bundle);
    }

    /** Adds the assets queued with this manager to the bundle. */
    public void queueAssets(AssetBundle bundle) {
        for (final AssetDescriptor<?, ?> descriptor : loadingQueue) {
            bundle.add(descriptor);
        }
    }

    public <T, K> void registerLoader(final Class<T> type, final AssetLoader<T, K> loader) {
        assetManager.c().a(type, loader);
    }

    /**
     * A null bundle throws before any unload starts; otherwise each descriptor goes to unloadAsset
     * in bundle order.
     */
    public void unloadBundle(AssetQueueProvider provider, final AssetBundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException("AssetBundle must not be null");
        }

        for (AssetDescriptor info : bundle.getUnmodifiableDescriptors()) {
            unloadAsset(provider, info);
        }
    }

    public void unloadAsset(AssetQueueProvider provider, AssetDescriptor<?, ?> info) {
        assetManager.d().b(info, provider);
    }

    public void unload(AssetQueueProvider provider, AssetDescriptor<?, ?> info) {
        unloadAsset(provider, info);
    }

    public void unload(AssetQueueProvider provider, AssetBundle bundle) {
        unloadBundle(provider, bundle);
    }

    /** Kept while screens are in transition. */
    public void setPaused(boolean paused) {
        // Only stores the flag, which isPaused reads back.
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Kept while the screen manager runs its event sequence. */
    public void setSequenceActive(boolean sequenceActive) {
        this.sequenceActive = sequenceActive;
    }

    @Deprecated
    public boolean updateAll() {
        // Only runs the callback pass. It always returns true, so the result cannot tell whether
        // loading has finished.
        runPendingCallbacks();

        return true;
    }

    @Deprecated
    public synchronized <T> T finishLoading(final String name) {
        // Blocks the calling thread, yielding and running callback passes until the name resolves,
        // and the loop has no other exit. Because the method is synchronized, only one caller
        // waits here at a time.
        while (!isAssetLoaded(name)) {
            Thread.yield();
            updateAll();
        }
        return getAsset(name);
    }

    private void runPendingCallbacks() {
        // Only callbacks whose name now resolves are passed to c(callback, true) and fired; the
        // rest wait for a later pass. Example: with callbacks for "a" and "b" and only "a" loaded,
        // just the first fires.
        callbackScratch.a(pendingCallbacks);
        if (pendingCallbacks.size > 0) {
            // Iterate the copy so that removing fired callbacks does not skip any
            for (final PendingCallback callback : callbackScratch) {
                if (isAssetLoaded(callback.name)) {
                    pendingCallbacks.c(callback, true);
                    callback.fire();
                }
            }
        }
        callbackScratch.a();
    }

    @Deprecated
    public void setAsync(boolean async) {
    }
    @Deprecated
    public void clearLoaders() {
    }
    @Deprecated
    public void setDebug(boolean bool) {
    }

    public AssetSnapshot getLoaders() {
        // Returns null, and snapshot() passes that same null on.
        return null;
    }

    public AssetSnapshot snapshot() {
        return getLoaders();
    }
    @Deprecated
    public void setLogging(boolean bool) {
    }
    @Deprecated
    public void setPreload(boolean bool) {
    }

    // Callback fired once, when the named asset has been loaded
    public static abstract class PendingCallback {
        private final String name;
        /**
         * Set on the first fire, so onReady runs at most once per instance even if the callback is
         * reached again.
         */
        private boolean fired;

        public PendingCallback(String name) {
            this.name = name;
        }

        /**
         * Runs on whichever thread calls updateAll or finishLoading.
         */
        public abstract void onReady();

        private void fire() {
            if (!fired) {
                fired = true;
                onReady();
            }
        }
    }
}
