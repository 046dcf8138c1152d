/*
 * Texture data in RGBA8888 whose pixmap is rendered on prepare through ItemPixmapRenderer, using
 * the stored part lists, skin, filters, size, bounds and color replacements. consumePixmap then
 * hands that pixmap over once, and isPrepared is true only while a rendered pixmap is waiting to
 * be consumed.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.math.Rectangle;
import com.quaderio.inventory.items.ColorReplacements;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.skeleton.SkeletonSkin;

import java.util.Set;

/**
 * Texture data that renders skeleton skin parts into a pixmap when prepared.
 */
public class ItemTextureData implements TextureData {
    final int uniqueId = com.quaderio.MathUtil.random(0, 99999);
    Pixmap pixmap = null;
    final SkeletonDisplay.SkeletonSkinPartList[] partLists;
    final SkeletonSkin skin;
    final Set<String> boneFilter;
    final Set<String> includedSlots;
    final Set<String> excludedSlots;
    final int width;
    final int height;
    final String svgPath;
    final Rectangle bounds;
    private ColorReplacements colorReplacements;

    /**
     * Used when preparing sets of parts into a single Pixmap
     */
    public ItemTextureData(final SkeletonDisplay.SkeletonSkinPartList[] partLists, final SkeletonSkin skin, final Set<String> boneFilter, final Set<String> includedSlots, final Set<String> excludedSlots, final int width, final int height, final Rectangle bounds) {
        this.partLists = partLists;
        this.skin = skin;
        this.boneFilter = boneFilter;
        this.includedSlots = includedSlots;
        this.excludedSlots = excludedSlots;
        this.width = width;
        this.height = height;
        // The only constructor leaves svgPath null, so prepare always takes the skeleton-parts
        // branch.
        this.svgPath = null;
        this.bounds = bounds;
    }

    @Override
    public void a() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Pixmap consumePixmap() {
        // The caller takes the pixmap and the field is cleared, so a second call without a new
        // prepare returns null and isPrepared turns false.
        final Pixmap p = pixmap;
        pixmap = null;
        return p;
    }

    @Override
    public Pixmap.Format getFormat() {
        return Pixmap.Format.RGBA8888;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public TextureDataType getType() {
        return TextureDataType.Pixmap;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public boolean k() {
        return false;
    }

    @Override
    public boolean isPrepared() {
        return pixmap != null;
    }

    @Override
    public void prepare() {
        // A pixmap that was prepared but never consumed is disposed before rendering again, so
        // calling prepare twice does not keep the old one.
        if (pixmap != null) {
            pixmap.dispose();
            pixmap = null;
        }
        if (pixmap == null) {
            if (svgPath != null) {
                pixmap = ItemPixmapRenderer.renderSvgFile(svgPath, width, height, bounds, colorReplacements);
            } else {
                // Color replacements are read here, so setColorReplacements must be called before
                // prepare to affect the pixels; null leaves colors unchanged.
                pixmap = ItemPixmapRenderer.renderSkeletonParts(partLists, skin, boneFilter, includedSlots, excludedSlots, width, height, bounds, colorReplacements);
            }
        }
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public boolean h() {
        return true;
    }

    public void setColorReplacements(ColorReplacements colorReplacements) {
        this.colorReplacements = colorReplacements;
    }
}
