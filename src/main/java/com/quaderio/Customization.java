package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.ColorPalette;
import com.quaderio.util.Gender;

/**
 * What an editor screen lists and how: the selectable values, the inventory they are applied to,
 * the texts shown and the flags that shape the screen.
 *
 * @param <T> the type of the listed values
 * @param <K> the slot that the editor edits
 */
public class Customization<T, K> {
    /**
     * The slot that an editor edits.
     */
    public static class SlotOption<T> {
    }

    /**
     * An item slot, named by its category label.
     */
    public static class ItemSlot extends SlotOption<Item> {
        public String label;
        public String description;
    }

    /**
     * The palette slot of one item.
     */
    public static class PaletteSlot extends SlotOption<ColorPalette> {
        public Item item;
    }

    public K selected;
    public Inventory inventory;
    public Array<SelectableValue<T>> values;
    public SelectableValue<T> value;
    public Gender gender;
    /** The tint of each entry's button, which every editor draws (the item editors set none). */
    public Color color = Color.WHITE;

    public String id;
    public String name;
    public String title;
    public String caption;
    public String hint;
    public String labelText;
    /** The select button's text: the editors keep the player's choice through that button alone, so every editor has it. */
    public String selectLabel = Strings.done;
    public String emptyMessage;

    public boolean locked;
    public boolean hidden;
    public boolean equipped;
    public boolean visible;
}
