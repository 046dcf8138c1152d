package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;

/** An image that loads a remote texture through the asset manager and displays it. */
public class CoverImage extends ImageWidget {
    private final String url;
    private TextureRegion region;
    private boolean loading;
    private Stage loadTask;
    private boolean attached;
    private float prefWidth, prefHeight;
    private Action errorCallback, loadedCallback;
    /** The override target is a Shader that controls rendering of the image specifically **/
    private Shader overrideTarget;
    private Action.Consumer1<Shader> overrideCallback;
    /** startCallback is called when the image begins loading its Texture. **/
    public Action startCallback;
    private boolean useLoadedCallback = true;
    private boolean fallbackPending = false;

    public static String normalizeUrl(String url, boolean disableRetina) {
        if (!disableRetina && url.contains("quaderio") && !url.contains("@2x") && !ImageUrls.isAlbumUrl(url)) {
            url = url.replace(".png", "@2x.png").replace(".jpg", "@2x.jpg");
        }
        // An empty URL is replaced with the debug error image only on desktop; elsewhere it is
        // returned empty.
        if (url.length() == 0) {
            if (AppConfig.isDesktop) {
                Throwables.report(new IllegalArgumentException("Empty URL"));
                url = "debug/error.png";
            }
        }
        return url;
    }

    @Deprecated
    public static AssetRequest<?, ?> defaultTextureRequest(String url) {
        return textureRequest(url, false);
    }

    public static AssetRequest<?, ?> textureRequest(String url, boolean disableRetina) {
        // The "{cached}" suffix makes this request key differ from the plain URL key used by
        // startLoading.
        return new AssetRequest<>(ClassObjectPair.class, normalizeUrl(url, disableRetina) + "{cached}", new SerializedClassInfo(Texture.class, TextureLoader::new));
    }

    /**
     * Draws a full size image.
     *
     * @param url The URL of an external image to download and display.
     */
    @Deprecated
    public CoverImage(String url) {
        this(url, false);
    }

    /**
     * Draws an image of a fixed size.
     *
     * @param url The URL of an external image to download and display.
     * @param prefWidth The preferred width
     * @param prefHeight The preferred height
     */
    public CoverImage(String url, int prefWidth, int prefHeight) {
        this(url, prefWidth, prefHeight, false);
    }

    /**
     * Draws an image of a fixed size.
     *
     * @param url The URL of an external image to download and display.
     * @param prefWidth The preferred width
     * @param prefHeight The preferred height
     * @param disableRetina Disable the '@2x' images
     */
    public CoverImage(String url, int prefWidth, int prefHeight, boolean disableRetina) {
        this(url, disableRetina);
        this.prefWidth = prefWidth;
        this.prefHeight = prefHeight;
    }

    /**
     * Draws a full size image.
     *
     * @param url The URL of an external image to download and display.
     * @param disableRetina Disable the '@2x' images
     */
    public CoverImage(String url, boolean disableRetina) {
        // The URL is normalized once here, so later load, unload and cache lookups all use the
        // same string.
        this.url = normalizeUrl(Preconditions.c(url), disableRetina);
        a(Scaling.fit);
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        // Loading is retried every frame while attached; startLoading does nothing once a load has
        // been requested.
        if (attached) {
            startLoading();
        }
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        // The cache is checked before drawing so a texture that finished loading is shown this
        // frame.
        tryApplyCached();
        // After the first draw, a late texture runs errorCallback instead of loadedCallback.
        useLoadedCallback = false;
        if (overrideTarget != null) {
            // The previous shader is restored after drawing so other actors are drawn with it.
            Shader old = batch.l();
            batch.a(overrideTarget);
            Action.Functions.accept(overrideCallback, overrideTarget);
            super.a(batch, parentAlpha);
            batch.a(old);
        } else {
            super.a(batch, parentAlpha);
        }
    }

    @Override
    public float m_() {
        float preferredHeight = super.m_();
        // A drawable's own size wins; the constructor's preferred height is used only when that is
        // zero or less.
        if ((preferredHeight > 0)) {
            return preferredHeight;
        }
        return prefHeight;
    }

    @Override
    public float h() {
        float preferredWidth = super.h();
        if (preferredWidth > 0) {
            return preferredWidth;
        }
        return prefWidth;
    }

    /** Sets the preferred width and height, used while the texture gives no size of its own. */
    public void setDisplaySize(int size) {
        this.prefWidth = size;
        this.prefHeight = size;
    }

    /** Returns true if loading of this image has been requested. */
    public boolean isLoaded() {
        return loading;
    }

    /** Sets an Action to execute when the texture is applied before the image has been drawn. */
    public void setLoadedCallback(Action action) {
        loadedCallback = action;
    }

    /** Sets an Action to execute when the texture is applied after the image has already been drawn. */
    public void setErrorCallback(Action action) {
        errorCallback = action;
    }

    /** Sets whether a placeholder tint is shown while the texture is not cached yet. */
    public void setFallbackPending(boolean flag) {
        fallbackPending = flag;
    }

    @Override
    protected void T() {
        super.T();
        attached = true;
        startLoading();
    }

    @Override
    protected void U() {
        super.U();
        unload();
        attached = false;
    }

    private void startLoading() {
        // Loading is queued only once per attach, and only when the task from E() reports false
        // from a().
        if (!loading) {
            loadTask = E();
            if (!loadTask.a()) {
                App.getAssetManager().loadAsset(loadTask, new AssetRequest(Texture.class, url, new TextureLoader()));
                loading = true;
                tryApplyCached();
                // startCallback is run through a(Runnable) rather than immediately.
                a((Runnable) () -> Action.Functions.run(startCallback));
            }
        }
    }

    private void onTextureLoaded(Texture texture) {
        region = new TextureRegion(texture);
        a(new TextureRegionDrawable(region));
        Runnable callback = () -> Action.Functions.run(loadedCallback);
        // useLoadedCallback is cleared by the first draw, which picks which callback runs.
        if (useLoadedCallback) {
            a(callback);
        } else {
            a((Runnable) () -> Action.Functions.run(errorCallback));
        }
    }

    private void unload() {
        if (loading) {
            AssetQueueProvider stage = loadTask;
            // A queued load without a task is an inconsistent state and fails fast.
            if (stage == null) {
                throw new IllegalStateException();
            }
            // The release is sent to the prescreen loader instead of the task when the task's a()
            // is true.
            if (loadTask.a()) {
                stage = App.getInstance().getPrescreenLoader();
            }
            App.getAssetManager().unloadAsset(stage, new AssetRequest(Texture.class, url, new TextureLoader()));
            a((Drawable) null);
            region = null;
            loading = false;
            loadTask = null;
        }
    }

    private void tryApplyCached() {
        // The cache is read only when M() is true and no region is set yet, so a loaded texture is
        // applied once.
        if (M() && region == null) {
            Texture t = (Texture) App.getAssetManager().getAsset(url);
            if (t != null) {
                onTextureLoaded(t);
            } else if (fallbackPending) {
                a(SkinAssets.tint(SkinAssets.whiteOutlineThin, SkinAssets.Colors.gray247Color));
                // The placeholder tint is applied at most once per call to
                // setFallbackPending(true).
                fallbackPending = false;
            }
        }
    }
}
