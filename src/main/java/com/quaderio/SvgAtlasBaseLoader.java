package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.items.ColorReplacements;
import com.quaderio.resources.ResourceManager;
import com.quaderio.util.packer.SkylinePacker;

import java.util.HashMap;
import java.util.Map;

/**
 * Packs the SVG parts of an atlas into pages and gathers the page textures that the atlas is
 * given ready-made.
 */
public class SvgAtlasBaseLoader {
    /** What an SVG atlas is built from; {@link #pages} is filled in by the loader. */
    public static class SvgAtlasBaseParameter {
        public String[] partPaths;
        public final ColorReplacements colorReplacements = new ColorReplacements();
        public int width = 1024, height = 1024;
        public int padding = 2;
        public int pageCount;
        public float scale = 1f;
        public boolean flipY, premultiplied, filter = true;
        public boolean hasPageTextures;
        public Array<String> pageTextureNames;
        public SvgAtlasBase.SvgAtlasPage[] pages;
    }

    /**
     * Packs the parts into {@code params.pages} and returns the page textures by name (empty when
     * the atlas has no ready-made page textures).
     */
    public Map<String, Texture> loadTextures(AssetDescriptor<SvgAtlasBase, SvgAtlasBaseParameter> descriptor, ResourceManager.ResourceFailureAction action) {
        final SvgAtlasBaseParameter params = descriptor.getParams();
        final AbstractResourceProvider[] providers = new AbstractResourceProvider[params.partPaths.length];
        for (int i = 0; i < providers.length; i++) {
            providers[i] = App.getResourceManager().loadWithAction(params.partPaths[i], ResourceManager.ResourceLocationFilter.ANY, action);
        }
        try {
            params.pages = SvgAtlasBase.pack(providers, params.flipY, params.scale, params.width, params.height, params.padding, params.colorReplacements);
        } catch (SkylinePacker.SkylinePackerException e) {
            throw new RuntimeException("Unable to pack atlas " + descriptor.getPath(), e);
        }
        final Map<String, Texture> textures = new HashMap<>();
        if (params.hasPageTextures) {
            for (String name : params.pageTextureNames) {
                textures.put(name, App.getAssetManager().getAsset(Texture.class, name));
            }
        }
        return textures;
    }
}
