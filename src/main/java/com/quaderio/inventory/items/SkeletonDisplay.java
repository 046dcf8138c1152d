/*
 * Describes how an item is drawn on a skeleton: a map from skin name to a list of skin parts. Each
 * part attaches either a raster animation from an atlas or an SVG image to a bone and slot. An
 * image path lives under IMAGE_FILE_PREFIX and is held either as one file string with the prefix
 * stripped or as pieces joined with dashes. equals and getImagePath rebuild the full path, so both
 * forms compare alike. setPartList and copy store copies of part lists, so a display does not
 * share list objects with its callers or its source.
 */
package com.quaderio.inventory.items;

import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.CollectionUtils;
import com.quaderio.Preconditions;
import com.quaderio.Copyable;
import com.quaderio.resources.ResourceManager;
import com.quaderio.ObjectUtils;
import com.quaderio.SvgRegion;
import com.quaderio.inventory.ItemComponent;

import java.util.Arrays;

public final class SkeletonDisplay extends ItemComponent.ItemComponentAdapter {
    /**
     * Set of parts for one skin; equality is element by element through each part's own equals,
     * and flag is ignored.
     */
    public static class SkeletonSkinPartList implements Copyable {
        public final SkeletonSkinPart[] parts;
        transient boolean flag;

        public SkeletonSkinPartList(SkeletonSkinPart[] parts) {
            // A null array is rejected here; only the package-private no-arg constructor leaves
            // parts null.
            if (parts == null) {
                throw new NullPointerException("Parts must not be null");
            }
            this.parts = CollectionUtils.copyOf(SkeletonSkinPart.class, parts);
        }

        SkeletonSkinPartList() {
            this.parts = null;
        }

        @Override
        public SkeletonSkinPartList copy() {
            final SkeletonSkinPartList list = new SkeletonSkinPartList(CollectionUtils.copyOf(SkeletonSkinPart.class, this.parts));
            // flag is transient and not part of equals, but a copy keeps it.
            list.flag = this.flag;
            return list;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            final SkeletonSkinPartList rhs = (SkeletonSkinPartList) obj;
            return Arrays.equals(rhs.parts, this.parts);
        }

        @Override
        public String toString() {
            return "<SkeletonSkinPartList" + " parts=" + CollectionUtils.arrayToString(parts) + "/>";
        }

        /**
         * Part drawn from an animation in an atlas; equality looks only at atlas file and
         * animation name, so bone and slot do not affect it.
         */
        public static class RasterAnimationSkinPart extends SkeletonSkinPart {
            String atlasFileName;
            public String animationName;

            public RasterAnimationSkinPart() {
            }

            public RasterAnimationSkinPart(String atlasFileName, String animationName) {
                this.atlasFileName = Preconditions.checkNotNull(atlasFileName);
                this.animationName = Preconditions.checkNotNull(animationName);
            }

            private RasterAnimationSkinPart(String bone, String slot, String atlasFileName, String animationName) {
                super(bone, slot);
                this.atlasFileName = Preconditions.checkNotNull(atlasFileName);
                this.animationName = Preconditions.checkNotNull(animationName);
            }

            @Override
            public SkeletonSkinPart copy() {
                // bone and slot are passed so the copy keeps its attachment position.
                return new RasterAnimationSkinPart(bone, slot, atlasFileName, animationName);
            }

            @Override
            public boolean equals(Object o) {
                if (o instanceof RasterAnimationSkinPart) {
                    RasterAnimationSkinPart part = (RasterAnimationSkinPart) o;
                    if (!ObjectUtils.equal(part.animationName, animationName)) {
                        return false;
                    }
                    if (!ObjectUtils.equal(part.atlasFileName, atlasFileName)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public String toString() {
                return "<SvgSkinPart bone=\"" + bone + "\" slot=\"" + slot + "\" file=\"" + atlasFileName + "/>";
            }
        }

        /**
         * Part drawn from an SVG image, given either as one file path or as path pieces. Each
         * constructor other than the no-arg one sets exactly one of imageFile and imageFileParts;
         * the no-arg one leaves both null.
         */
        public static class SvgImageSkinPart extends SkeletonSkinPart implements GdxJson.JsonSerializable {
            /**
             * Public and non-final: changing it alters every path built afterwards, including the
             * paths compared by equals.
             */
            public static String IMAGE_FILE_PREFIX = "virtualworld/items/";
            /**
             * Shared scratch buffer for getImagePath; callers lock on it so concurrent joins do
             * not mix their pieces.
             */
            private static final StringBuffer BUFFER = new StringBuffer(256);
            @Deprecated
            private final ColorReplacements colorReplacements = null;
            private String imageFile;
            private final transient String[] imageFileParts;
            /**
             * Transient, so it is not written out with the part, and copy does not pass it on.
             */
            transient SvgRegion region;

            public SvgImageSkinPart() {
                super(null, null);
                this.imageFile = null;
                this.imageFileParts = null;
            }

            public SvgImageSkinPart(String bone, String slot, String imageFile) {
                super(bone, slot);
                // Strips the prefix wherever it occurs, so a full path such as
                // virtualworld/items/hats/cap-red is stored as hats/cap-red; getImagePath adds the
                // prefix back.
                this.imageFile = Preconditions.checkNotNull(imageFile.replace(IMAGE_FILE_PREFIX, ""));
                this.imageFileParts = null;
            }

            public SvgImageSkinPart(String bone, String slot, String[] imageFileParts) {
                super(bone, slot);
                this.imageFile = null;
                // The array is kept as given, not copied.
                this.imageFileParts = imageFileParts;
            }

            @Override
            public SkeletonSkinPart copy() {
                // The copy always holds parts rather than imageFile; equals compares the joined
                // image path, so a copy equals an original built from a file path.
                return new SvgImageSkinPart(bone, slot, resolveParts());
            }

            @Override
            public boolean equals(Object o) {
                if (o instanceof SvgImageSkinPart) {
                    SvgImageSkinPart part = (SvgImageSkinPart) o;
                    // Two file-based parts compare their stored file strings; once either uses
                    // pieces, full paths are compared. Example: file hats/cap-red and pieces
                    // {hats/cap, red} both give virtualworld/items/hats/cap-red and are equal.
                    // Bone and slot are not compared.
                    if (imageFileParts == null && part.imageFileParts == null) {
                        return ObjectUtils.equal(imageFile, part.imageFile);
                    }
                    return getImagePath().equals(part.getImagePath());
                }

                return false;
            }

            public String getImagePath() {
                if (imageFile != null) {
                    return IMAGE_FILE_PREFIX + imageFile;
                }
                // Example: pieces {hats, cap, red} join to virtualworld/items/hats-cap-red. At
                // least one piece is needed, since the first is read without a check.
                synchronized (BUFFER) {
                    BUFFER.setLength(0);
                    BUFFER.append(IMAGE_FILE_PREFIX);
                    BUFFER.append(imageFileParts[0]);
                    for (int i = 1, parts = imageFileParts.length; i < parts; i++) {
                        BUFFER.append("-");
                        BUFFER.append(imageFileParts[i]);
                    }
                    return BUFFER.toString();
                }
            }

            public SvgRegion getRegion() {
                return region;
            }

            public void setRegion(SvgRegion region) {
                this.region = region;
            }

            public String getRelativePath() {
                String path = ResourceManager.resolveAsset(getImagePath()).l();
                // All leading slashes are removed, so //items/a.svg becomes items/a.svg.
                while (path.startsWith("/")) {
                    path = path.substring(1);
                }
                return path;
            }

            @Override
            public void a(GdxJson json, OrderedMap<String, Object> values) {
                json.a(this, values);
                // Once the json call returns, imageFile is reduced to the same prefix-free form
                // the three-argument constructor stores.
                imageFile = Preconditions.checkNotNull(imageFile.replace(IMAGE_FILE_PREFIX, ""));
            }

            @Override
            public String toString() {
                return "<SvgSkinPart bone=\"" + bone + "\" slot=\"" + slot + "\" file=\"" + getImagePath() + "/>";
            }

            @Override
            public void a(GdxJson json) {
                json.b(this);
            }

            /** Returns the image file parts, splitting <code>imageFile</code> on '-' when no parts were given. */
            private String[] resolveParts() {
                if (imageFileParts == null) {
                    // Example: hats/cap-red splits into {hats/cap, red}, which getImagePath joins
                    // back to the same string. String.split drops trailing empty pieces, so a
                    // trailing dash does not survive the round trip.
                    return Preconditions.checkNotNull(imageFile.split("-"));
                }
                return imageFileParts;
            }
        }

    }

    /**
     * Maps each skin name to that skin's parts; entries are added only through setPartList and
     * copy.
     */
    private final ObjectMap<String, SkeletonSkinPartList> partLists;

    public SkeletonDisplay() {
        partLists = new ObjectMap<>();
    }

    @Override
    public SkeletonDisplay copy() {
        // Each entry gets its own list from copy rather than sharing this display's list objects.
        final SkeletonDisplay ds = new SkeletonDisplay();
        for (ObjectMap.b<String, SkeletonSkinPartList> e : partLists.d()) {
            ds.partLists.a(e.a, e.b.copy());
        }
        return ds;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-SkeletonDisplay argument is never equal; a size mismatch returns false
        // before entries are compared.
        if (!(obj instanceof SkeletonDisplay)) {
            return false;
        }
        final SkeletonDisplay rhs = (SkeletonDisplay) obj;
        if (rhs.partLists.h() != partLists.h()) {
            return false;
        }
        // Each of this display's skins must have an equal list under the same name in rhs.
        for (ObjectMap.b<String, SkeletonSkinPartList> e : partLists.d()) {
            if (!ObjectUtils.equal(e.b, rhs.partLists.b(e.a))) {
                return false;
            }
        }
        return true;
    }

    public SkeletonSkinPartList getPartList(String skinName) {
        return partLists.b(skinName);
    }

    public Iterable<String> getPartNames() {
        return partLists.g();
    }

    public void setPartList(String skinName, SkeletonSkinPartList partList) {
        // The skin name passes through checkNotEmpty, and the list is stored as a copy, so later
        // changes to the caller's partList object are not seen here.
        partLists.a(Preconditions.checkNotEmpty(skinName), partList.copy());
    }

    @Override
    public String describe() {
        return " SkeletonDisplay";
    }

}
