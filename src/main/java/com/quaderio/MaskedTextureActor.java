/*
 * Draws one texture at a fixed size, using a fallback texture until the real one is available from
 * the asset manager, and can mask it through a shader. Each draw first queues both paths for
 * loading once, then asks the manager for whatever is ready, then draws either plainly or through
 * the mask shader when a mask is set. All size overrides report the constructor's width and
 * height. The overridden U() hook unloads both paths and resets the state, so a later draw queues
 * them again.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.ui.drawable.MaskedDrawable;

/**
 * Draws a texture, or its fallback while the texture is not loaded. When a mask texture is set, drawing goes through the mask
 * shader with the mask bound as "u_mask".
 */
public class MaskedTextureActor extends Actor2 {
    private final String fallbackPath;
    private final String texturePath;
    private AssetQueueProvider assetHandle;
    private Texture mask;
    private Shader shader;
    private Texture fallbackTexture;
    private Texture texture;
    /**
     * True from registerLoaders until releaseAssets; it keeps the pair from being queued or
     * unloaded twice.
     */
    private boolean assetsLoaded;
    private final int width;
    private final int height;

    public MaskedTextureActor(String fallbackPath, String texturePath, int width, int height) {
        this.fallbackPath = fallbackPath;
        this.texturePath = texturePath;
        this.width = width;
        this.height = height;
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        super.a(batch, parentAlpha);
        // Loading is requested lazily on the first draw, so on early frames both textures may
        // still be null and nothing is drawn.
        registerLoaders();
        loadTextures();
        if (mask != null) {
            // The shader is looked up once and cached; a missing shader is fatal instead of
            // falling back to an unmasked draw.
            if (shader == null) {
                shader = App.getAssetManager().get(Shader.class, MaskedDrawable.SHADER_PATH);
                if (shader == null) {
                    throw new RuntimeException("Unable to find ShaderProgram path=" + MaskedDrawable.SHADER_PATH);
                }
            }
            batch.a(shader);

            // Draw the texture
            drawTexture(batch);

            // Load the mask into the shader... this provides the masking mechanism.
            mask.a(batch.j(), 1);
            shader.a("u_mask", 1);

            // The batch is given a null shader after the masked draw, so the mask shader set above
            // is not left on the batch for the next draw.
            batch.g();
            batch.a((Shader) null);
        } else {
            drawTexture(batch);
        }
    }

    /**
     * These overrides all return the constructor values, so layout sees the same size whether the
     * real texture, the fallback or nothing is loaded.
     */
    @Override
    public float g_() {
        return height;
    }

    @Override
    public float W() {
        return width;
    }

    @Override
    public float m_() {
        return height;
    }

    @Override
    public float h() {
        return width;
    }

    @Override
    public float i() {
        return height;
    }

    @Override
    public float j() {
        return width;
    }

    /**
     * A non-null mask sends the next draw through the shader path; null returns to plain drawing.
     */
    public void setMask(Texture texture) {
        mask = texture;
    }

    @Override
    protected void U() {
        super.U();
        releaseAssets();
    }

    private void drawTexture(Batch batch) {
        // Prefers the real texture over the fallback; with neither loaded nothing is drawn.
        if (texture != null) {
            // Draw the texture
            batch.a(texture, I(), J(), width, height);
        } else if (fallbackTexture != null) {
            batch.a(fallbackTexture, I(), J(), width, height);
        }
    }

    private void loadTextures() {
        // Once texture is found it is never queried again. Example: on frame one texture is null
        // and the fallback is fetched; on a later frame texture is found, and drawTexture uses it
        // from then on.
        if (texture == null) {
            texture = App.getAssetManager().get(Texture.class, texturePath);
            // The fallback is fetched only while it is still null, so a fallback that is not ready
            // yet is asked for again on each frame.
            if (texture == null && fallbackTexture == null) {
                // Use the fallback until the texture is loaded
                fallbackTexture = App.getAssetManager().get(Texture.class, fallbackPath);
            }
        }
    }

    private void registerLoaders() {
        if (!assetsLoaded) {
            // The handle is kept so releaseAssets unloads with the same handle it loaded with.
            assetHandle = E();
            App.getAssetManager().load(assetHandle, new AssetDescriptor(Texture.class, fallbackPath, new TextureLoader()));
            App.getAssetManager().load(assetHandle, new AssetDescriptor(Texture.class, texturePath, new TextureLoader()));
            assetsLoaded = true;
        }
    }

    private void releaseAssets() {
        if (assetsLoaded) {
            String fallback = fallbackPath;
            String texture = texturePath;
            App.getAssetManager().unload(assetHandle, new AssetDescriptor(Texture.class, fallback, new TextureLoader()));
            App.getAssetManager().unload(assetHandle, new AssetDescriptor(Texture.class, texture, new TextureLoader()));
            // Clearing both references makes the next draw register and fetch them again.
            this.texture = null;
            fallbackTexture = null;
            assetsLoaded = false;
        }
    }
}
