/*
 * Renders a crew flag from two SVG-built textures, a primary image and a secondary one given the
 * colour values 1, 1, 1, 0.2, then combines them into one drawable. Loading is lazy: the first
 * draw builds both layer lists and requests the textures, and each later draw polls the asset
 * manager until both exist. A flag change or the U override moves the current paths into
 * pendingPaths. U unloads them at once; a flag change unloads them once the next drawable is
 * ready.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.AppUtils;
import com.quaderio.crews.flag.Flag;
import com.quaderio.crews.flag.Flags;

import java.util.HashMap;
import java.util.Map;

public class FlagWidget extends Image {
    private final int width;
    private final int height;
    private final Flags flags;

    // Tracks TextureData that are currently being loaded
    private final Map<String, AssetRequest<Texture, TextureLoader>> textures = new HashMap<>();
    /**
     * Paths whose textures are to be unloaded. clearPaths fills this list and releaseTextures
     * empties it.
     */
    private final Array<String> pendingPaths = new Array<>();
    private String primaryPath;
    private String secondaryPath;

    private Flag flag;
    /**
     * loaded means the requests for the current flag were made, and drawableReady means the
     * combined drawable is set. clearPaths resets both so the next draw starts over.
     */
    private boolean loaded;
    private boolean drawableReady;
    private AssetQueueProvider loadGroup;

    public FlagWidget(Flag flag, int width, int height) {
        flags = AppUtils.getConfig(Flags.class);
        this.width = width;
        this.height = height;
        setFlag(flag);
        a(Scaling.fit);
    }

    @Override
    public void a(Batch batch, float parentAlpha) {
        // Loading starts on the first draw. Until both textures exist, super draws whatever
        // drawable is already set, which after a flag change is the previous flag's.
        if (!loaded) {
            buildLayers();
        }
        if (!drawableReady && primaryPath != null) {
            fetchDrawable();
        }

        super.a(batch, parentAlpha);
    }

    /**
     * A flag equal to the current one is ignored, so requests already made are kept. A different
     * flag clears the paths and is stored through new Flag(flag).
     */
    public void setFlag(Flag flag) {
        if (flag == null) {
            throw new NullPointerException("Flag must not be null");
        }

        // If this flag has changed update the sub-images
        if (!flag.equals(this.flag)) {
            clearPaths();
            this.flag = new Flag(flag);
        }
    }

    @Override
    public float m_() {
        // Never smaller than the requested height, even before any drawable is set.
        return Math.max(super.m_(), this.height);
    }

    @Override
    public float h() {
        return Math.max(super.h(), this.width);
    }

    @Override
    protected void U() {
        super.U();
        clearPaths();
        releaseTextures();
    }

    private void releaseTextures() {
        // Each path's request is looked up in textures and unloaded through the last stored
        // loadGroup.
        for (String path : pendingPaths) {
            App.getAssetManager().unloadAsset(loadGroup, textures.get(path));
        }

        pendingPaths.a();
    }

    private void fetchDrawable() {
        // buildLayers sets both paths together, so a null means it has not run since the last
        // clearPaths.
        if (primaryPath == null || secondaryPath == null) {
            throw new NullPointerException("You must load() before fetchDrawable(), path is not known");
        }

        final Texture primaryTex = App.getAssetManager().getAsset(Texture.class, primaryPath);
        final Texture secondaryTex = App.getAssetManager().getAsset(Texture.class, secondaryPath);

        // If either texture is still missing, nothing changes and the next draw tries again.
        if (primaryTex != null && secondaryTex != null) {
            TextureRegionDrawable primaryDrawable = new TextureRegionDrawable(primaryTex);
            TextureRegionDrawable secondaryDrawable = new TextureRegionDrawable(secondaryTex);
            secondaryDrawable.a(1, 1, 1, 0.2f);
            TextureRegionDrawable.MultiRegionDrawable multiDrawable = new TextureRegionDrawable.MultiRegionDrawable(primaryDrawable, secondaryDrawable);
            a(multiDrawable);
            // The previous flag's textures are unloaded only after the new drawable is in place,
            // so the old image stays until it is replaced.
            releaseTextures();
            drawableReady = true;
        }
    }

    private void buildLayers() {
        if (!loaded) {
            loaded = true;
            primaryPath = Flags.cacheKey(flag, width, height);
            // The secondary key is derived from the primary key.
            secondaryPath = Flags.shadowCacheKey(primaryPath);


            String icon = null;
            if (flag.hasEmblem()) {
                icon = flags.emblemPath(flag.getEmblem());
            }

            buildPrimaryLayers(icon);
            buildSecondaryLayers(icon);
        }
    }

    private void createLayer(String path, Array<SvgLayer> layers) {
        // Texture pixel size is the widget size divided by the density scale, truncated: 96 at a
        // scale of 1.5 gives 64.
        float screenDpi = GameContext.getConfig().getDisplayOptions().densityScale;

        SvgTextureData data = new SvgTextureData((int) (width / screenDpi), (int) (height / screenDpi), layers);
        Flags flags = AppUtils.getConfig(Flags.class);
        data.setScale(flags.getPadding());
        // Each call stores the value of E(), and releaseTextures later uses whichever value was
        // stored last.
        loadGroup = E();
        TextureLoader texLoader = new TextureLoader();
        texLoader.textureData = data;
        AssetRequest<Texture, TextureLoader> assetRequest = new AssetRequest<>(Texture.class, path, texLoader);
        textures.put(path, assetRequest);
        App.getAssetManager().loadAsset(loadGroup, assetRequest);
    }

    private void buildPrimaryLayers(String icon) {
        Array<SvgLayer> layers = new Array<>();

        String bounds = flags.getBoundsPath();
        if (bounds != null) {
            layers.a(new SvgLayer(bounds, false));
        }

        String base = flags.getBasePath();
        if (base != null) {
            layers.a(new SvgLayer(base, flags.getDefaultPatternColors(), flag.getPatternColors()));
        }

        // Pattern 0 skips this loop; pattern 0's files are used only by the fallback below.
        if (flag.getPattern() > 0) {
            for (String patternPath : flags.getPatternFiles(flag.getPattern())) {
                layers.a(new SvgLayer(patternPath, flags.getDefaultPatternColors(), flag.getPatternColors()));
            }
        }

        if (icon != null) {
            layers.a(new SvgLayer(icon, flags.getDefaultEmblemColors(), new String[]{flag.getEmblemColor()}));
        }

        String shadow = flags.getShadowPath();
        if (shadow != null) {
            layers.a(new SvgLayer(shadow, false));
        }

        // Guarantee a pattern
        if (layers.size == 0) {
            // Reached only when no bounds, base, pattern, emblem or shadow layer was added, so the
            // primary texture is not built from an empty list.
            for (String patternPath : flags.getPatternFiles(0)) {
                layers.a(new SvgLayer(patternPath, false));
            }
        }

        createLayer(primaryPath, layers);
    }

    /**
     * Uses the same layer order as the primary image, but each layer gets false (or null colours
     * for the shadow) instead of colour arrays, and there is no empty-list fallback.
     */
    private void buildSecondaryLayers(String icon) {

        Array<SvgLayer> layers = new Array<>();

        String bounds = flags.getBoundsPath();
        if (bounds != null) {
            layers.a(new SvgLayer(bounds, false));
        }

        String base = flags.getBasePath();
        if (base != null) {
            layers.a(new SvgLayer(base, false));
        }

        if (flag.getPattern() > 0) {
            for (String patternPath : flags.getPatternFiles(flag.getPattern())) {
                layers.a(new SvgLayer(patternPath, false));
            }
        }

        if (icon != null) {
            layers.a(new SvgLayer(icon, false));
        }

        String shadow = flags.getShadowPath();
        if (shadow != null) {
            layers.a(new SvgLayer(shadow, null, null));
        }

        createLayer(secondaryPath, layers);
    }

    /**
     * Does nothing before the first load. Otherwise it queues both paths for unloading and resets
     * the state so the next draw rebuilds for the current flag.
     */
    private void clearPaths() {
        if (loaded) {
            pendingPaths.a(primaryPath);
            pendingPaths.a(secondaryPath);
            loaded = false;
            primaryPath = null;
            secondaryPath = null;
            drawableReady = false;
        }
    }
}
