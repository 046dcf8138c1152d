package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.svg.SvgImage;

/** An Image that can fetch and load images from SVG files. */
public class VecImage extends Image implements SkeletonSource {
    private final String cacheKey;
    private final AssetBundleLoader loader;
    private Action loadedCallback;
    private final float svgScale;
    private final int targetWidth, targetHeight;
    private Shader overrideTarget;
    /** The base scale of the SVG sizes; 1 keeps the sizes as given. */
    private static final float s = 1;

    /** Gets a key appropriate for storing a VecImage of the same SVG with a scale adjustment */
    public static String scaledKey(String svgPath, float scale) {
        return svgPath + "#" + scale * App.getScale();
    }

    /**
     * Sizes are cut to whole numbers, so 10.7 and 10.2 give the same key.
     */
    public static String sizedKey(String svgPath, float width, float height) {
        return svgPath + "#" + ((int) width) + "#" + ((int) height);
    }

    /**
     * Loads an image at the specific resolution.
     *
     * @param path The SVG file.
     * @param w The width of the SVG.
     * @param h The height of the SVG.
     */
    public VecImage(String path, int w, int h) {
        this(path, w, h, 0);
    }

    /**
     * @param path The SVG file.
     * @param w The width of the SVG before scaling.
     * @param h The height of the SVG before scaling.
     * @param scale Amount to scale the SVG. If this is not positive, the given width and height are used instead.
     */
    private VecImage(String path, int w, int h, float scale) {
        svgScale = scale;
        targetWidth = w;
        targetHeight = h;
        // A positive scale chooses a scale-based key; otherwise the size-based key is used and the
        // actor is sized to w by h up front.
        if (scale > 0) {
            cacheKey = scaledKey(path, scale);
        } else {
            cacheKey = sizedKey(path, w, h);
            e((float) w, (float) h);
        }
        a(Scaling.none);
        loader = new AssetBundleLoader(this, createLoaderListener());
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        if (overrideTarget != null) {
            Shader old = batch.l();
            batch.a(overrideTarget);
            super.a(batch, parentAlpha);
            batch.a(old);
        } else {
            super.a(batch, parentAlpha);
        }
    }

    @Override
    public AssetRequest<SvgImage, SvgLoader> getSource() {
        // This branch must match the constructor's key choice, or the loaded asset is stored under
        // a key applyLoadedSvg never reads.
        if (svgScale > 0) {
            return new AssetRequest<>(SvgImage.class, cacheKey, new SvgLoader(svgScale * App.getScale()));
        } else {
            SvgLoader loader = new SvgLoader(1);
            final float dpi = App.getConfig().getDisplayOptions().densityScale / 1.0F / s;
            // Target sizes are divided by the dpi value so the loader gets sizes in its own units.
            loader.f = targetWidth / dpi;
            loader.c = targetHeight / dpi;
            return new AssetRequest<>(SvgImage.class, cacheKey, loader);
        }
    }

    @Override
    public float i() {
        return targetHeight;
    }

    @Override
    public float j() {
        return targetWidth;
    }

    public void setLoadedCallback(Action loadedCallback) {
        this.loadedCallback = loadedCallback;
    }

    /** The override target is a Shader that controls rendering of the image specifically **/
    public void setOverrideTarget(Shader override) {
        overrideTarget = override;
    }

    @Override
    public void e_() {
        // A texture that is already cached is applied here without waiting for the loader's
        // callback.
        super.e_();
        applyLoadedSvg();
    }

    /** Wraps a texture in a drawable with linear filtering. */
    protected Drawable wrapTexture(Texture texture) {
        TextureRegion frameSize = new TextureRegion(texture);
        frameSize.w().a(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new TextureRegionDrawable(frameSize);
    }

    /** Creates the listener for loader events. */
    private AssetBundleLoader.Host createLoaderListener() {
        return new AssetBundleLoader.Adapter() {
            @Override
            public AssetBundle getBundle() {
                return new AssetBundle(VecImage.this.getSource());
            }

            @Override
            public void onLoaded() {
                applyLoadedSvg();
            }

            @Override
            public void onUnloadRequested() {
                a((Drawable) null);
            }
        };
    }

    private void applyLoadedSvg() {
        // The method returns early if a drawable is already set, so the texture and loadedCallback
        // are applied only once.
        if (bu_() != null) {
            return;
        }
        SvgImage svg = App.getAssetManager().getAsset(SvgImage.class, cacheKey);
        if (svg != null) {
            Drawable d = wrapTexture(svg.getTexture());
            final float scale = App.getScale() / 1.0F * s;
            // The drawable size is divided by the app scale so the pixel texture is laid out in
            // scaled units.
            d.b(d.d() / scale);
            d.a(d.c() / scale);
            a(d);
            h_();
            Action.Functions.run(loadedCallback);
        }
    }
}
