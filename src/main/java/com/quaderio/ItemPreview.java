package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.ColorReplacements;

/**
 * Shows avatar items as they look when worn, in a box of a given size. Colour replacements, when
 * set, recolour the items the way the wearer's other items do.
 */
public class ItemPreview extends Widget {
    /** How the items are rendered. */
    public static class RenderOptions {
        private ColorReplacements colorReplacements;

        public void setColorReplacements(ColorReplacements colorReplacements) {
            this.colorReplacements = colorReplacements;
        }

        public ColorReplacements getColorReplacements() {
            return colorReplacements;
        }
    }

    /** The items to show and the size of the preview. */
    public static class Options {
        public final Array<Item> items;
        public final float width;
        public final float height;
        public final RenderOptions renderOptions = new RenderOptions();

        public Options(Array<Item> items, float width, float height) {
            this.items = items;
            this.width = width;
            this.height = height;
        }

        public Options(Item item, float width, float height) {
            this(new Array<Item>(new Item[]{item}), width, height);
        }
    }

    /** Collects the items, the size and the render options of a preview. */
    public static class Builder {
        private final Array<Item> items;
        private final float width;
        private final float height;
        public final RenderOptions options = new RenderOptions();

        public Builder(Array<Item> items, float width, float height) {
            this.items = items;
            this.width = width;
            this.height = height;
        }

        public Options build() {
            Options built = new Options(items, width, height);
            built.renderOptions.setColorReplacements(options.getColorReplacements());
            return built;
        }
    }

    private final Options options;

    public ItemPreview(Options options) {
        this.options = options;
        setSize(options.width, options.height);
    }

    public ItemPreview(Builder builder) {
        this(builder.build());
    }

    public ItemPreview(Array<Item> items, float width, float height) {
        this(new Options(items, width, height));
    }
}
