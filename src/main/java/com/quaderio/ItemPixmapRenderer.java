/*
 * Rasterizes binary SVG data into RGBA8888 pixmaps of a requested size, either from a single file
 * or from skeleton skin parts layered in the skin's bone-slot order. Each method loads the bytes
 * and optionally rewrites their colors. It then takes bounds from the caller or measures them,
 * fits those bounds centered inside the pixmap keeping aspect ratio, and renders through
 * SvgRenderer. Both methods are static synchronized, so renders run one at a time on this class,
 * and both pass their loaded buffers to BufferUtils in a finally block.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.IdentityMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.inventory.items.ColorReplacements;
import com.quaderio.inventory.items.SkeletonDisplay;
import com.quaderio.inventory.items.SkeletonSkinPart;
import com.quaderio.resources.ResourceManager;
import com.quaderio.skeleton.SkeletonSkin;
import com.quaderio.svg.SvgRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;

public class ItemPixmapRenderer {
    public static synchronized Pixmap renderSvgFile(String path, int width, int height, Rectangle desiredBounds, ColorReplacements colorReplacements) {
        Rectangle bounds = new Rectangle();
        String pathTxt = path;

        ByteBuffer bytes = null;
        try {
            // A missing or unreadable file is reported and yields a blank pixmap of the requested
            // size rather than null.
            final AbstractResourceProvider resource = App.getResources().loadWithAction(path, ResourceManager.ResourceLocationFilter.ANY, ResourceManager.ResourceFailureAction.DEFAULT);
            if (resource == null) {
                throw new RuntimeException("File not found " + path);
            }

            bytes = resource.readByteBufferUnsafe(ByteOrder.BIG_ENDIAN);
        } catch (Exception ex) {
            Throwables.report(ex);
            return new Pixmap(width, height, Pixmap.Format.RGBA8888);
        }

        try {
            if (colorReplacements != null) {
                // Colors are rewritten in place across the whole buffer, and the position is
                // rewound so the bounds parse and the render read from the first byte.
                ByteColorReplacer.replaceColors(bytes, bytes.limit(), colorReplacements);
                ((Buffer) bytes).position(0);
            }

            // Without caller bounds the drawing's own bounds are parsed at scale 1; with them, the
            // given rectangle is used as is and not changed here.
            if (desiredBounds == null) {
                new SvgRegion.SvgRegionParser().parseBinaryBounds(bytes, 0, bounds, 1.0f);
                ((Buffer) bytes).position(0);
            } else bounds = desiredBounds;

            // Zero-width or zero-height bounds give a blank pixmap, which also keeps the ratio
            // below from dividing by zero.
            if (bounds.width == 0 || bounds.height == 0) return new Pixmap(width, height, Pixmap.Format.RGBA8888);

            float scale = 1;
            float boundRatio = bounds.width / bounds.height;
            float texRatio = width / (float) height;
            // Fit the bounds inside the pixmap keeping aspect ratio: bounds 200x100 (ratio 2)
            // going into 64x64 (ratio 1) take scale 64/200 = 0.32 and are drawn as 64x32.
            if (boundRatio > texRatio) {
                // bounds is too wide, scale based on width
                scale = width / bounds.width;
            } else {
                // too tall, scale based on height
                scale = height / bounds.height;
            }

            final Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);

            final SvgRenderer.RenderJob r = new SvgRenderer.RenderJob(pathTxt, bytes, 0, bytes.limit());
            // Center the scaled drawing: in that example x = 0 and y = (64 - 32) / 2 = 16, and
            // subtracting bounds.x and bounds.y times scale moves the bounds' corner to (x, y).
            float x = (width - bounds.width * scale) / 2.0f;
            float y = (height - bounds.height * scale) / 2.0f;
            r.configure(pixmap, -bounds.x * scale + x, -bounds.y * scale + y, scale, 0, 0, 0);

            SvgRenderer.render(r);
            return pixmap;

        } finally {
            // In finally, so it runs after a successful render and also when replacing colors,
            // parsing or rendering throws.
            BufferUtils.a(bytes);
        }
    }

    /**
     * A null bone filter or included-slot set lets every part through and a null excluded set
     * excludes nothing; only SVG image parts are drawn.
     */
    public static synchronized Pixmap renderSkeletonParts(SkeletonDisplay.SkeletonSkinPartList[] partLists, SkeletonSkin skin, Set<String> boneNamesToRender, Set<String> includedSlots, Set<String> excludedSlots, int width, int height, Rectangle desiredBounds, ColorReplacements colorReplacements) {
        Rectangle bounds = new Rectangle();
        // Buffers are grouped per bone-slot key for ordering. allPaths maps each buffer by
        // identity back to its file path for the render job, and allByteBuffers keeps every loaded
        // buffer for the finally block.
        ObjectMap<String, Array<ByteBuffer>> buffersByBoneSlot = new ObjectMap<>();
        IdentityMap<ByteBuffer, String> allPaths = new IdentityMap<>();
        final Array<ByteBuffer> allByteBuffers = new Array<>();

        try {
            SvgRegion.SvgRegionParser parser = new SvgRegion.SvgRegionParser();
            Rectangle totalBounds = desiredBounds;

            // build a map of pixmaps and their bone-slots
            for (SkeletonDisplay.SkeletonSkinPartList partList : partLists) {
                for (SkeletonSkinPart part : partList.parts) {
                    if (boneNamesToRender == null || boneNamesToRender.contains(part.bone)) {
                        if (includedSlots == null || includedSlots.contains(part.slot)) {
                            if ((excludedSlots == null || !excludedSlots.contains(part.slot)) && part instanceof SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart) {
                                String path = ((SkeletonDisplay.SkeletonSkinPartList.SvgImageSkinPart) part).getImagePath();
                                // Missing files are logged and skipped, and load exceptions are
                                // reported and skipped, so one bad part does not stop the rest.
                                if (!App.getResources().exists(path)) {
                                    Log.logErrorFormat("Unable to find resource for path='%s'", path);
                                    continue;
                                }
                                ByteBuffer buffer = null;
                                try {
                                    final AbstractResourceProvider resource = App.getResources().loadWithAction(path, ResourceManager.ResourceLocationFilter.ANY, ResourceManager.ResourceFailureAction.DEFAULT);
                                    buffer = resource.readByteBufferUnsafe(ByteOrder.BIG_ENDIAN);
                                    // Tracked right after loading so the finally block reaches
                                    // this buffer even if it is skipped below for empty bounds.
                                    allPaths.put(buffer, path);
                                    allByteBuffers.add(buffer);
                                } catch (Exception ex) {
                                    Throwables.report(ex);
                                    continue;
                                }

                                if (desiredBounds == null) {
                                    // bounds is reused for every part and overwritten by each
                                    // parse; parts with zero-size bounds are left out of both the
                                    // total and the drawing.
                                    parser.parseBinaryBounds(buffer, 0, bounds, 1.0f);
                                    if (bounds.width == 0 || bounds.height == 0) {
                                        continue;
                                    }
                                    // grow the total bounds by this part's bounds
                                    if (totalBounds != null) {
                                        totalBounds.a(bounds);
                                    } else {
                                        // The first measured part is copied into a new rectangle
                                        // so later parses into bounds do not change the total.
                                        totalBounds = new Rectangle(bounds);
                                    }
                                }

                                Array<ByteBuffer> boundBuffers = buffersByBoneSlot.b(part.getBoneSlotPair());
                                if (boundBuffers == null) {
                                    boundBuffers = new Array<>();
                                    buffersByBoneSlot.put(part.getBoneSlotPair(), boundBuffers);
                                }

                                if (colorReplacements != null) {
                                    // Colors are replaced after bounds are measured, so measuring
                                    // sees the file's original bytes.
                                    ByteColorReplacer.replaceColors(buffer, buffer.limit(), colorReplacements);
                                }
                                boundBuffers.add(buffer);
                                Allocations.instance.record("ItemPixmapRenderer", buffer.limit());
                            }
                        }
                    }
                }
            }

            // order the buffers by the skin's bone slots

            Array<ByteBuffer> byteBuffers = new Array<>();
            // Draw order follows skin.boneSlots and then each slot within it. Parts under one key
            // keep the order they were collected in, and parts whose key matches none of the
            // skin's pairs are never drawn.
            for (SkeletonSkin.BoneSlots bs : skin.boneSlots) {
                final String[] boneSlotPairs = bs.getBoneSlotPairs();
                for (int i = 0; i < bs.slots.length; i++) {
                    Array<ByteBuffer> buffers = buffersByBoneSlot.b(boneSlotPairs[i]);
                    if (buffers != null) byteBuffers.addAll(buffers);
                }
            }

            Pixmap pixmap;

            // totalBounds stays null only when no bounds were given and no part measured
            // non-empty, e.g. when every part's file is missing.
            if (totalBounds == null) {
                Gdx.app.log("ItemPixmapRenderer", "Item has not bounds, returning empty pixmap!");
                return new Pixmap(width, height, Pixmap.Format.RGBA8888);
            }
            float scale = 1;
            float boundRatio = totalBounds.width / totalBounds.height;
            float texRatio = width / (float) height;
            if (boundRatio > texRatio) {
                // bounds is too wide, scale based on width
                scale = width / totalBounds.width;
            } else {
                // too tall, scale based on height
                scale = height / totalBounds.height;
            }

            pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);

            for (ByteBuffer bb : byteBuffers) {
                if (bb == null) {
                    throw new RuntimeException("SVG is null");
                }
                if (bb.limit() == 0) {
                    throw new RuntimeException("SVG is empty");
                }

                final SvgRenderer.RenderJob r = new SvgRenderer.RenderJob(allPaths.b(bb), bb, 0, bb.limit());
                // Every part uses the same scale and offset from the total bounds, so the parts
                // keep their relative positions in one shared frame.
                float x = (width - totalBounds.width * scale) / 2.0f;
                float y = (height - totalBounds.height * scale) / 2.0f;
                r.configure(pixmap, -totalBounds.x * scale + x, -totalBounds.y * scale + y, scale, 0, 0, 0);

                SvgRenderer.render(r);
            }

            return pixmap;

        } finally {
            for (ByteBuffer buffer : allByteBuffers) {
                BufferUtils.a(buffer);
            }
        }
    }
}
