package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.ui.drawable.MaskedDrawable;

/**
 * Loads its two textures when it is shown and builds the masked drawable lazily in update, once
 * both textures are available.
 */
public class MaskedRenderDelegate extends RenderWidget.RenderDelegate.EmptyRenderDelegate {
    private final AssetQueueProvider assetManager;
    private final String contentPath, maskPath;
    private MaskedDrawable mask;
    private Texture contentTexture, maskTexture;
    private Color tint = Color.WHITE;

    /**
     * Create an instance that masks the {@link Texture} at {@code contentPath}, tinted with {@code tint},
     * by the {@link Texture} at {@code maskPath}.
     *
     * @param assetManager The {@link AssetQueueProvider} to use for loading assets.
     * @param maskPath     The path of the {@link Texture} to load for the mask.
     * @param contentPath  The path of the {@link Texture} to load for the content.
     */
    public MaskedRenderDelegate(AssetQueueProvider assetManager, String maskPath, String contentPath) {
        this.assetManager = Preconditions.c(assetManager);
        this.maskPath = Preconditions.c(maskPath);
        this.contentPath = Preconditions.c(contentPath);
    }

    @Override
    public float getWidth() {
        // Reports 0 until the mask is built. The cast truncates sizes to whole pixels, so 12.7
        // becomes 12.
        return (int) (this.mask != null ? this.mask.c() : 0);
    }

    @Override
    public float getHeight() {
        return (int) (this.mask != null ? this.mask.d() : 0);
    }

    @Override
    public void onShow() {
        // Only queues the loads. The textures may not be ready yet, which is why update polls for
        // them.
        App.getAssetManager().loadAsset(this.assetManager, new AssetDescriptor<>(Texture.class, this.maskPath, new TextureLoader()));
        App.getAssetManager().loadAsset(this.assetManager, new AssetDescriptor<>(Texture.class, this.contentPath, new TextureLoader()));
    }

    @Override
    public void onHide() {
        // The fields are cleared here, so update rebuilds the mask once the textures are loaded
        // again.
        this.mask = null;
        this.maskTexture = null;
        this.contentTexture = null;
        App.getAssetManager().unloadAsset(this.assetManager, new AssetDescriptor<>(Texture.class, this.maskPath, new TextureLoader()));
        App.getAssetManager().unloadAsset(this.assetManager, new AssetDescriptor<>(Texture.class, this.contentPath, new TextureLoader()));
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height, float alpha) {
        if (mask != null) {
            this.mask.a(batch, x, y, width, height);
        }
    }

    @Override
    public void update(float dt) {
        // Once the mask exists, nothing more happens on later updates.
        if (this.mask != null) {
            return;
        }

        if (this.maskTexture == null) {
            maskTexture = App.getAssetManager().getAsset(Texture.class, maskPath);
        }

        if (this.contentTexture == null) {
            contentTexture = App.getAssetManager().getAsset(Texture.class, contentPath);
        }

        if (maskTexture != null && contentTexture != null) {
            final Drawable content = Fonts.tint(new TextureRegionDrawable(contentTexture), tint);
            this.mask = new MaskedDrawable(content, maskTexture);
            // Notifies the widget because its preferred size changes from 0 to the size of the
            // mask.
            widget.d_();
        }
    }
}
