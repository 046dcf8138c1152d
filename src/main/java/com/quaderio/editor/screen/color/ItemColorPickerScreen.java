/*
 * Provides a color picker screen that wraps an ItemColorScreen layout and registers itself as that
 * layout's listener. A chosen color is written into options.inventory for options.category, the
 * layout's avatar is reset to that inventory, and the category and color are then forwarded to an
 * optional external listener.
 */
package com.quaderio.editor.screen.color;

import com.quaderio.ItemColorScreen;
import com.quaderio.InventoryFactory;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.items.ColorPalette;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

public class ItemColorPickerScreen extends LayoutScreen<ItemColorScreen> implements ItemColorScreen.ColorSelectListener {
    private final ColorPickerOptions options;

    /**
     * This listener may be null, in which case a selection only updates the local inventory and
     * preview.
     */
    private ColorSelectListener listener;

    public ItemColorPickerScreen(ColorPickerOptions options) {
        super(new ItemColorScreen(options));
        layout.setListener(this);
        this.options = options;
    }

    @Override
    @ScreenAnnotations.RequiredKeys(keys = "close")
    public void close() {
        super.close();
    }

    @Override
    public void bindButtons() {
    }

    @Override
    public void onColorSelected(int color) {
        // The inventory is updated before setInventory, so the preview shows the new color.
        InventoryFactory.setCategoryColor(options.inventory, options.category, color);
        layout.avatar.setInventory(options.inventory);

        if (listener != null) {
            // The int is forwarded unchanged, even though the interface names it paletteIndex.
            listener.onColorSelected(options.category, color);
        }
    }

    /**
     * The no-arg constructor leaves every field null. onColorSelected reads inventory and
     * category, so those two must be set before a color is picked.
     */
    public static class ColorPickerOptions {
        public Inventory inventory;
        public String itemId;
        public String category;

        public ColorPalette[] palettes;
        public ColorPalette selected;

        public ColorPickerOptions() {
        }

        public ColorPickerOptions(Inventory inventory, String itemId, String category, ColorPalette[] palettes, ColorPalette selected) {
            this.inventory = inventory;
            this.itemId = itemId;
            this.category = category;
            this.palettes = palettes;
            this.selected = selected;
        }
    }

    public interface ColorSelectListener {
        void onColorSelected(String category, int paletteIndex);
    }

    /**
     * Each call replaces any earlier listener, and passing null stops forwarding.
     */
    public void setListener(ColorSelectListener l) {
        listener = l;
    }
}
