/*
 * Builds per-item layout data from the vector-image parts of each item's skeleton display, then
 * draws those parts from an atlas. The static collectPartNames applies the same skipping and
 * nose-file rules as prepare, so the names it returns for preloading match the files prepare later
 * asks providers for. prepare reads each part's header bounds and merges them into one box per
 * item, orders the files by the skin's bone slots and picks one scale that fits the largest width
 * and height into the texture size. It stores the scaled boxes in entries and returns a pack
 * builder naming every required file. draw needs an atlas, given through setAtlas, whose regions
 * are found by those same file names; dispose clears the entries and releases the atlas.
 */
package com.quaderio.skeleton.rendering;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.AbstractResourceProvider;
import com.quaderio.App;
import com.quaderio.Batch;
import com.quaderio.Disposable;
import com.quaderio.PackInfo;
import com.quaderio.SvgAtlasBase;
import com.quaderio.SvgRegion;
import com.quaderio.debug.Log;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.inventory.items.SkeletonSkinPart;
import com.quaderio.skeleton.SkeletonSkin;

import java.io.IOException;
import java.io.InputStream;

/**
 * Renders items as combined drawables via the bone slots of a skeleton skin.
 */
public class ItemRenderer implements Disposable {
    /**
     * Per-item draw data: the file names in bone-slot draw order, and the union of their header
     * bounds, which prepare scales in place.
     */
    static class ItemEntry {
        public Array<String> names;
        public Rectangle bounds;

        public ItemEntry(Array<String> names, Rectangle bounds) {
            this.names = names;
            this.bounds = bounds;
        }
    }

    /**
     * Center places the item's box in the middle of the width/height area divided by distScale;
     * TopLeft puts the box's corner at the offsets.
     */
    public enum ItemRenderingAlignment {
        Center,
        TopLeft
    }

    /** Returns the names of the vector files that item preloading should load. */
    public static Array<String> collectPartNames(Array<Item> items, boolean front) {
        final Array<String> partNames = new Array<>();
        for (Item item : items) {
            // Items without a SkeletonDisplay, or without the requested front/back list, add no
            // names.
            final SkeletonDisplay skeletonDisplay = item.get(SkeletonDisplay.class);
            final SkeletonDisplay.SkeletonSkinPartList partList;
            if (skeletonDisplay != null) {
                partList = findPartList(front, item);
                if (partList == null) {
                    continue;
                }
            } else {
                continue;
            }
            for (SkeletonSkinPart part : partList.parts) {
                if (part instanceof SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart) {
                    final String svgPath = ((SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart) part).getImagePath();
                    // Mouth files are skipped here and in prepare alike, so they are neither
                    // preloaded nor packed.
                    if (svgPath.endsWith("HappyMouth.vec") || svgPath.endsWith("SadMouth.vec")) {
                        continue;
                    }
                    // The nose file is resolved the same way prepare resolves it, so the preloaded
                    // name matches the provider key looked up there.
                    partNames.add(resolveNoseFile(svgPath));
                }
            }
        }
        return partNames;
    }

    /**
     * The item must carry a SkeletonDisplay, since it is dereferenced without a check; returns
     * null, after logging, when the list named "front" or "back" is absent.
     */
    private static SkeletonDisplay.SkeletonSkinPartList findPartList(boolean front, Item item) {
        final SkeletonDisplay skeletonDisplay = item.get(SkeletonDisplay.class);
        final String partListName = front ? "front" : "back";
        final SkeletonDisplay.SkeletonSkinPartList partList = skeletonDisplay.getPartList(partListName);
        if (partList == null) {
            Log.logErrorArgs("Item has no '%s' parts? %s", partListName, item);
        }
        return partList;
    }

    private static String resolveNoseFile(String svgPath) {
        // Only paths ending in "Nose.vec" are candidates: "a/Nose.vec" becomes "a/Nose.veco" when
        // a resource with that exact name exists, otherwise the path is kept.
        if (svgPath.endsWith("Nose.vec")) {
            String noseOFile = svgPath + "o";
            if (App.getResources().exists(noseOFile)) {
                svgPath = svgPath + "o";
            }
        }
        return svgPath;
    }

    /**
     * Keyed by item id; filled only by prepare, read by draw.
     */
    private final ObjectMap<String, ItemEntry> entries = new ObjectMap<>();
    private final Array<Item> items;

    private final boolean upright;
    /**
     * Factor applied to every entry's bounds in prepare and handed to the pack builder.
     */
    private float scale;

    /**
     * Hold the requested texture size after prepare; draw uses them for centering and for the
     * flipped y origin.
     */
    private float width;
    private float height;

    private SvgAtlasBase atlas;

    /**
     * The list is kept by reference, so prepare sees its contents at the time it runs.
     */
    public ItemRenderer(Array<Item> items, boolean upright) {
        this.items = items;
        this.upright = upright;
    }

    /** Call method dispose when done using this. */
    public PackInfo.Builder prepare(final ObjectMap<String, AbstractResourceProvider> providers, SkeletonSkin skeletonSkin, boolean front, int textureWidth, int textureHeight) {
        // Clearing first lets prepare run again without tripping the duplicate-id check below.
        entries.clear();
        // One rectangle is reused for every header parse and copied before it is kept.
        final Rectangle box = new Rectangle();
        final Array<String> requiredNames = new Array<>();
        // Keyed by bone name concatenated with slot name; cleared per item so slots never leak
        // between items.
        final ObjectMap<String, String> slotToFileName = new ObjectMap<>();
        float maxHeight = 0;
        float maxWidth = 0;

        final SvgRegion.SvgRegionParser parser = new SvgRegion.SvgRegionParser();
        for (Item item : items) {
            final SkeletonDisplay.SkeletonSkinPartList partList = findPartList(front, item);
            if (partList == null) {
                continue;
            }
            Rectangle allBounds = null;
            slotToFileName.clear();
            for (SkeletonSkinPart part : partList.parts) {
                if (!(part instanceof SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart)) {
                    continue;
                }
                String path = ((SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart) part).getImagePath();
                if (path.endsWith("HappyMouth.vec") || path.endsWith("SadMouth.vec")) {
                    continue;
                }
                path = resolveNoseFile(path);
                final AbstractResourceProvider provider = providers.get(path);
                if (provider != null) {
                    try (final InputStream in = provider.openStream()) {
                        // Fills box with the part's header bounds at scale 1.
                        parser.parseHeaderBounds(in, box, 1f);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    // Parts with zero width or height are neither drawn nor packed.
                    if (box.width == 0 || box.height == 0) {
                        continue;
                    }
                    if (allBounds == null) {
                        allBounds = new Rectangle(box);
                    } else {
                        allBounds.merge(box);
                    }
                    // A later part with the same bone+slot key replaces the earlier one for
                    // drawing, though both stay in requiredNames.
                    slotToFileName.put(part.bone + part.slot, path);
                    requiredNames.add(path);
                } else {
                    // a missing file stops collecting the remaining parts of this item
                    Log.logError("ItemRenderer file not found " + path);
                    break;
                }
            }
            if (allBounds != null) {
                final Array<String> filteredNames = new Array<>();
                // Walking the skin's bone slots in order fixes the draw order; parts whose
                // bone+slot the skin does not list are packed but never drawn.
                for (int i = 0, drawSlotsLength = skeletonSkin.boneSlots.length; i < drawSlotsLength; i++) {
                    final SkeletonSkin.BoneSlots boneSlots = skeletonSkin.boneSlots[i];
                    for (String slot : boneSlots.slots) {
                        final String name = slotToFileName.get(boneSlots.bone + slot);
                        if (name != null) {
                            filteredNames.add(name);
                        }
                    }
                }
                // put returns the earlier entry, so a second item with the same id aborts with
                // that id as the message.
                final ItemEntry entry = entries.put(item.id, new ItemEntry(filteredNames, allBounds));
                if (entry != null) {
                    throw new RuntimeException(item.id);
                }
                // Widths and heights are maximised separately and may come from different items.
                maxWidth = Math.max(maxWidth, allBounds.width);
                maxHeight = Math.max(maxHeight, allBounds.height);
            } else {
                Log.logWarning("Boundingbox of item is empty!!! " + item);
            }
        }

        scale = 1f;

        {   // fancy way to decide which height and width to use for scaling
            float requestedWidth = textureWidth;
            float requestedHeight = textureHeight;
            // Example: maxima 200 by 100 give itemAspect 2; against a 256 by 256 texture (aspect
            // 1) width limits, so scale = 256 / 200 = 1.28 and the height becomes 128, which still
            // fits.
            float itemAspect = maxWidth / maxHeight;
            float textureAspect = requestedWidth / requestedHeight;

            if (itemAspect > textureAspect) {
                // width is the limiting factor when fitting using this scale
                scale = requestedWidth / maxWidth;
            } else {
                // height is the limiting factor (or not limiting at all if ratio equals)
                scale = requestedHeight / maxHeight;
            }
            width = requestedWidth;
            height = requestedHeight;
        }

        // Each entry owns its rectangle (copied from box above), so scaling in place affects no
        // other entry.
        for (ItemEntry itemEntry : entries.values()) {
            itemEntry.bounds.x = itemEntry.bounds.x * scale;
            itemEntry.bounds.y = itemEntry.bounds.y * scale;
            itemEntry.bounds.width = itemEntry.bounds.width * scale;
            itemEntry.bounds.height = itemEntry.bounds.height * scale;
        }

        final PackInfo.Builder builder = new PackInfo.Builder();

        // The builder carries the same scale as the stored bounds, with 4 units of padding and
        // power-of-two sizing.
        builder.scale = scale;
        builder.padding = 4;
        builder.preferredTextureSize = App.getPreferredTextureSize();
        final String[] names = new String[requiredNames.size];
        for (int i = 0; i < requiredNames.size; i++) {
            final String name = requiredNames.get(i);
            // A missing resource is only logged; its name still goes into the builder.
            if (!App.getResources().exists(name)) {
                Log.logError("ItemRenderer no provider for " + name);
            }
            names[i] = name;
        }
        builder.names = names;
        builder.powerOfTwo = true;
        return builder;
    }

    @Override
    public void dispose() {
        // With entries empty, draw finds no entry and never touches the released atlas.
        entries.clear();
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }
    }

    public void draw(Batch spriteBatch, Item item, final float xOffset, final float yOffset, ItemRenderingAlignment alignment, float distScale) {
        // Items without an entry, such as those skipped in prepare, draw nothing.
        final ItemEntry itemEntry = entries.get(item.id);
        if (itemEntry != null) {
            final Rectangle orgBounds = itemEntry.bounds;
            for (String name : itemEntry.names) {
                // Regions absent from the atlas are skipped silently.
                SvgRegion region = atlas.findRegion(name);
                if (region != null) {
                    if (alignment == ItemRenderingAlignment.TopLeft) {
                        if (upright) {
                            // Subtracting the box origin puts the item's box corner at the offset:
                            // boundsX 30, box x 10, xOffset 100 gives x 120.
                            spriteBatch.draw(region, region.boundsX + xOffset - orgBounds.x, region.boundsY + yOffset - orgBounds.y);
                        } else {
                            // When not upright, y is mirrored from the top of the height area and
                            // a negative height draws the region downwards.
                            spriteBatch
                                    .draw(
                                            region,
                                            region.boundsX + xOffset - orgBounds.x,
                                            height / distScale + yOffset - (region.boundsY - orgBounds.y),
                                            region.getRegionWidth(),
                                            -region.getRegionHeight());
                        }
                    } else if (alignment == ItemRenderingAlignment.Center) {
                        if (upright) {
                            // Adds half the free space: width 256, distScale 2, box width 100
                            // gives (128 / 2) - 50 = 14.
                            spriteBatch
                                    .draw(
                                            region,
                                            region.boundsX + xOffset - orgBounds.x + (width / distScale) / 2 - orgBounds.width / 2,
                                            region.boundsY + yOffset - orgBounds.y + (height / distScale) / 2 - orgBounds.height / 2);
                        } else {
                            // A rotated atlas region has width and height passed swapped.
                            if (!region.isRotated()) {
                                spriteBatch
                                        .draw(
                                                region,
                                                region.boundsX + xOffset - orgBounds.x + (width / distScale) / 2 - orgBounds.width / 2,
                                                height / distScale + yOffset - (region.boundsY - orgBounds.y) - (height / distScale) / 2 + orgBounds.height / 2,
                                                region.getRegionWidth(),
                                                -region.getRegionHeight());
                            } else {
                                spriteBatch
                                        .draw(
                                                region,
                                                region.boundsX + xOffset - orgBounds.x + (width / distScale) / 2 - orgBounds.width / 2,
                                                height / distScale + yOffset - (region.boundsY - orgBounds.y) - (height / distScale) / 2 + orgBounds.height / 2,
                                                region.getRegionHeight(),
                                                -region.getRegionWidth());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must be set before draw whenever entries exist, because draw calls findRegion without a null
     * check.
     */
    public void setAtlas(SvgAtlasBase atlas) {
        this.atlas = atlas;
    }
}
