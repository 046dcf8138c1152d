/*
 * Builds SVG texture atlases in two stages. The static pack method reads each provider's header
 * into an SvgRegion, places the padded rectangles on pages with SkylinePacker, and gives every
 * page an SvgAtlasTextureData that renders its regions later. The constructor then turns each
 * page's texture data into a linearly filtered Texture, which is when the rendering happens. It
 * also binds every region to its page texture and indexes it by name for findRegion, while dispose
 * releases only the page textures.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.inventory.items.ColorReplacements;
import com.quaderio.util.packer.SkylinePacker;

import java.io.IOException;
import java.io.InputStream;

public class SvgAtlasBase {
    /**
     * Keyed by region name; a later region with the same name replaces the earlier one.
     */
    final ObjectMap<String, SvgRegion> regions = new ObjectMap<>();
    SvgAtlasPage[] pages;
    public final float scale;

    /**
     * Loads the regions of the given providers and packs them into atlas pages.
     *
     * @param scale Scale factor for svg dimensions
     * @return the packed pages, each with texture data ready to be loaded
     */
    public static synchronized SvgAtlasPage[] pack(AbstractResourceProvider[] aProviders, boolean flipY, float scale, int maxWidth, int maxHeight, int padding, ColorReplacements replacements) throws SkylinePacker.SkylinePackerException {
        // pack is synchronized on the class, so two packs never run at once. Null providers are
        // skipped with a warning, so the pages may hold fewer regions than there are providers.
        Array<SkylinePacker.PackRect> packRects = new Array<SkylinePacker.PackRect>();
        for (int i = 0; i < aProviders.length; ++i) {
            SvgRegion region = loadRegion(aProviders, replacements, i, scale);
            if (region != null) { // null when the provider is missing
                packRects.add(new PackedSvgRegion(region));
            }
        }
        Array packPages = SkylinePacker.pack(packRects, false, maxWidth, maxHeight, padding);

        // Create and fill out the texture datas for each page.
        SvgAtlasPage[] pages = new SvgAtlasPage[packPages.size];
        for (int p = 0; p < packPages.size; ++p) {
            SkylinePacker.PackPage packPage = (SkylinePacker.PackPage) packPages.get(p);
            SvgAtlasPage svgAtlasPage = new SvgAtlasPage();
            pages[p] = svgAtlasPage;
            svgAtlasPage.regions = new SvgRegion[packPage.rects.size];
            for (int r = 0; r < packPage.rects.size; ++r) {
                // Each rectangle in a page is a PackedSvgRegion made above, so the cast recovers
                // its region.
                PackedSvgRegion packedSvgRegion = (PackedSvgRegion)packPage.rects.get(r);
                SvgRegion svgRegion = packedSvgRegion.region;
                // Copies the packer's placement back, overwriting the padded size from the header
                // with the packed width and height.
                svgRegion.setTexturePosition(packedSvgRegion.x, packedSvgRegion.y);
                svgRegion.setSize(packedSvgRegion.width, packedSvgRegion.height);
                svgRegion.setRotated(packedSvgRegion.rotated);
                svgAtlasPage.regions[r] = svgRegion;
            }
            if (flipY) {
                packPage.usedWidth = packPage.usedWidth;
                packPage.usedHeight = packPage.usedHeight;
            }
            // Only records what to draw; the SVGs are rendered when a Texture is built from this
            // data.
            svgAtlasPage.textureData = new SvgAtlasTextureData(svgAtlasPage.regions, packPage.usedWidth, packPage.usedHeight, scale);
        }
        return pages;
    }

    /**
     * Makes up to five attempts to open and parse the provider, re-resolving it through loadHandle
     * after each failure. The last failure goes to the crash reporter even if a later attempt
     * succeeds: two failures then a success give count 2, one logged exception and a non-fatal
     * note. After five failures the provider's content is logged and a RuntimeException is thrown.
     */
    private static SvgRegion loadRegion(AbstractResourceProvider[] aProviders, ColorReplacements aReplacements, int index, float scale) {
        AbstractResourceProvider provider = aProviders[index];
        if (provider == null) {
            Log.logWarningFormat("Warning, provider is null index=%d", index);
            return null;
        }
        Throwable loggableThrowable = null;
        SvgRegion region = null;
        int count = 0;
        while (count < 5) {
            region = null;
            try (InputStream in = provider.openStream()) {
                region = new SvgRegion(in, provider, scale);
                region.setReplacements(aReplacements);
                break;
            } catch (Throwable t) {
                loggableThrowable = t;
                ++count;
                // Retry with a freshly resolved provider
                if (provider != null) {
                    provider = App.getResources().loadHandle(provider);
                }
            }
        }
        if (loggableThrowable != null) {
            App.getOs().getCrashReporter().logException(loggableThrowable);
        }
        if (region == null) {
            try {
                // If reading the content fails, its IOException is thrown instead of the load
                // message below.
                App.getOs().getCrashReporter().log("content=" + provider.readString());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            throw new RuntimeException("Unable to load SvgRegion, providers[i]=" + provider.getPath());
        }
        if (count > 0) {
            AppUtils.logNonFatal(new RuntimeException("SvgRegion took multiple attempts, providers[i]=" + provider.getPath()));
        }
        return region;
    }

    /**
     * Each page needs a non-null regions array. Building a Texture from textureData renders and
     * uploads it, so this constructor needs a current GL context.
     */
    public SvgAtlasBase(SvgAtlasPage[] aPages, boolean flipY, float scale) {
        pages = aPages;
        this.scale = scale;

        for (int i = 0, size = pages.length; i < size; i++) {
            SvgAtlasPage page = pages[i];

            // upload texture if necessary
            if (page.textureData != null) {
                page.texture = new Texture(page.textureData);
                page.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                // Cleared so the pixmap data is not kept once uploaded.
                page.textureData = null;
            }

            // update region texture
            final int size2 = page.regions.length;
            for (int r = 0; r < size2; r++) {
                SvgRegion region = page.regions[r];
                region.setTexture(page.texture);
                // With a texture, the region covers its packed rectangle and is flipped vertically
                // when flipY is set; without one it only gets its size.
                if (region.getTexture() != null) {
                    region.setRegion(region.getTextureX(), region.getTextureY(), region.getPaddedWidth(), region.getPaddedHeight());
                    region.flip(false, flipY);
                } else {
                    region.setRegionSize(region.getPaddedWidth(), region.getPaddedHeight());
                }
                regions.put(region.name, region);
            }
        }
    }

    /**
     * Regions stay in the name map, but their textures cannot be drawn after this.
     */
    public void dispose() {
        for (SvgAtlasPage page : pages) {
            if (page.texture != null) {
                page.texture.dispose();
            }
        }
    }

    /**
     * Returns the region with the specified name.
     *
     * @return The region; throws IllegalArgumentException if there is none.
     */
    public SvgRegion findRegion(String name) {
        // Throws instead of returning null; the message lists the whole map, which can be long for
        // big atlases.
        SvgRegion region = regions.get(name);
        if (region == null) {
            throw new IllegalArgumentException("Image not found with name: " + name + " regions=" + regions);
        }
        return region;
    }

    /**
     * Lets the packer's output rectangles lead back to the region they were made from.
     */
    static class PackedSvgRegion extends SkylinePacker.PackRect {
        SvgRegion region;

        public PackedSvgRegion(SvgRegion region) {
            super(region.getPaddedWidth(), region.getPaddedHeight());
            this.region = region;
        }
    }

    public static class SvgAtlasPage {
        /**
         * transient keeps the GPU texture out of serialized pages.
         */
        public transient Texture texture;
        public SvgAtlasTextureData textureData;
        public SvgRegion[] regions;
    }
}
