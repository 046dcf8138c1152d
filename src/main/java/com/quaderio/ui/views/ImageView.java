/*
 * Actor that draws one texture, loaded through the app's asset manager by path, scaled by a
 * Scaling and centred within its bounds. T() requests the asset and U() releases it. ensureTexture
 * fetches the texture lazily and caches its size the first time drawing, layout or a size query
 * needs it. The Sizing mode decides whether each size query reports the forced dimensions, the
 * texture's own size or 0.
 */
package com.quaderio.ui.views;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.Actor2;
import com.quaderio.App;
import com.quaderio.AssetQueueProvider;
import com.quaderio.AssetRequest;
import com.quaderio.SkeletonSource;
import com.quaderio.TextureLoader;
import com.quaderio.Preconditions;
import com.quaderio.Batch;

/**
 * Shows an image, automatically resizing itself to fill its parents, then
 * stretching
 */
@Deprecated
public class ImageView extends Actor2 implements SkeletonSource {
    public enum Sizing {
        FIT,
        FORCED,
        MINIMUM
    }

    private Texture texture;
    private AssetQueueProvider textureHandle;
    private float textureWidth;
    private float textureHeight;
    private float drawWidth;
    private float drawHeight;
    private float offsetX;
    private float offsetY;
    private Scaling scaling = Scaling.stretch;
    private String path;
    /**
     * True between T() and U(); setPath only swaps the loaded asset while this is set.
     */
    private boolean loaded;
    private Sizing sizing = Sizing.FIT;
    private float forcedWidth;
    private float forcedHeight;
    
    /**
     * Create a new ImageView, based on the image at the specified path
     */
    @Deprecated
    public ImageView(final String path) {
        this.path = Preconditions.c(path);
    }
    
    @Override
    public void a(Batch batch, float parentAlpha) {
        // e_() runs before drawing. When s() is non-null it is passed to the batch, and
        // Color.WHITE is passed once the texture is drawn.
        ensureTexture();

        e_();
        if (s() != null) {
            batch.a(s());
        }

        batch.a(this.texture, I() + this.offsetX, J() + this.offsetY, this.drawWidth, this.drawHeight);

        if (s() != null) {
            batch.a(Color.WHITE);
        }
    }

    @Override
    public AssetRequest<?, ?> getSource() {
        return new AssetRequest<>(Texture.class, this.path, new TextureLoader());
    }

    /**
     * g_ and W report the forced size only for FORCED; MINIMUM and FIT both return 0.
     */
    @Override
    public float g_() {
        ensureTexture();
        switch (sizing) {
            case FORCED:
                return forcedHeight;
            case MINIMUM:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public float W() {
        ensureTexture();
        switch (sizing) {
            case FORCED:
                return forcedWidth;
            case MINIMUM:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * m_ and h return the forced size for both FORCED and MINIMUM, and 0 for FIT.
     */
    @Override
    public float m_() {
        ensureTexture();
        switch (sizing) {
            case FORCED:
            case MINIMUM:
                return forcedHeight;
            default:
                return 0;
        }
    }

    @Override
    public float h() {
        ensureTexture();
        switch (sizing) {
            case FORCED:
            case MINIMUM:
                return forcedWidth;
            default:
                return 0;
        }
    }

    /**
     * i and j fall back to the texture's own size for FIT.
     */
    @Override
    public float i() {
        ensureTexture();
        switch (sizing) {
            case FORCED:
            case MINIMUM:
                return forcedHeight;
            default:
                return this.textureHeight;
        }
    }

    @Override
    public float j() {
        ensureTexture();
        switch (sizing) {
            case FORCED:
            case MINIMUM:
                return forcedWidth;
            default:
                return this.textureWidth;
        }
    }

    public ImageView setSizing(final Sizing sizing) {
        this.sizing = Preconditions.c(sizing);
        d_();
        return this;
    }

    @Override
    public void ak() {
        ensureTexture();
        
        // The scaling receives the texture size and the actor size. For example, a 200x100 actor
        // with a 100x100 draw size gives offsetX 200/2 - 100/2 = 50 and offsetY 0.
        final float width = H(), height = u();
        final Vector2 vector = this.scaling.a(this.textureWidth, this.textureHeight, width, height);
        this.drawWidth = vector.x;
        this.drawHeight = vector.y;
        this.offsetX = width / 2f - this.drawWidth / 2f;
        this.offsetY = height / 2f - this.drawHeight / 2f;
    }

    public ImageView setPath(final String path) {
        // Nothing happens when the path is unchanged. While loaded, the old asset is released and
        // texture is cleared, so the next ensureTexture fetches the new path. Otherwise the path
        // is only stored, for T() to load.
        if (Preconditions.notEqual((Object) this.path, (Object) Preconditions.c(path))) {
            if (loaded) {
                App.getAssetManager().unloadAsset(textureHandle, new AssetRequest<>(Texture.class, this.path, new TextureLoader()));
                this.texture = null;
                App.getAssetManager().loadAsset(textureHandle, new AssetRequest<>(Texture.class, path, new TextureLoader()));
            }
            this.path = path;
            d_();
        }
        return this;
    }

    /**
     * setSizing calls d_() before the forced dimensions are stored, so d_() runs again once they
     * are.
     */
    public ImageView setSizingAndSize(final Sizing sizing, final float width, final float height) {
        setSizing(sizing);
        this.forcedWidth = width;
        this.forcedHeight = height;
        d_();
        return this;
    }

    @Override
    protected void T() {
        super.T();

        // The handle from E() is kept so that U() and setPath release assets against the same
        // handle.
        this.textureHandle = E();
        App.getAssetManager().loadAsset(textureHandle, new AssetRequest<>(Texture.class, Preconditions.c(path), new TextureLoader()));
        loaded = true;
    }

    @Override
    protected void U() {
        super.U();

        App.getAssetManager().unloadAsset(textureHandle, new AssetRequest<>(Texture.class, path, new TextureLoader()));
        this.texture = null;
        loaded = false;
    }

    /**
     * Fetches the texture by path on first need and caches its f() and d() results as textureWidth
     * and textureHeight. Throws IllegalStateException when path is null.
     */
    private void ensureTexture() {
        if (texture == null) {
            if (path == null) {
                throw new IllegalStateException("Image required at this point");
            }

            this.texture = (Texture) App.getAssetManager().getAsset(path);
            this.textureWidth = this.texture.f();
            this.textureHeight = this.texture.d();
        }
    }
}
