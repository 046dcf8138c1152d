/*
 * Creator step for picking items per category, each shown as a 100 by 100 ItemPreview recolored by
 * replacements collected from the inventory's items. Selecting an item adds a deep copy to the
 * edited inventory and equips it. For front hair, the matching back hair from the "avatar"
 * inventory is also copied, given the same active palette and equipped. Deselecting removes the
 * item by id and reapplies defaults; every change redraws the avatar. When buttons are bound, the
 * selectable items take the active palettes of inventory items in their categories.
 */
package com.quaderio.editor.creator.screen.item;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.CreatorNavigator;
import com.quaderio.Customization;
import com.quaderio.ItemPreview;
import com.quaderio.LayoutTable;
import com.quaderio.SelectableValue;
import com.quaderio.Widget;
import com.quaderio.editor.creator.screen.CreatorScreen;
import com.quaderio.editor.screen.EditorScreen;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.items.Category;
import com.quaderio.inventory.items.ColorOptions;
import com.quaderio.inventory.items.ColorReplacements;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Customizes a mapping of {@link Item} based inventory items with categories of clothing and such.
 */
public class CreatorItemScreen extends CreatorScreen<Item, Customization.ItemSlot> {
    /**
     * Field initialisers run after the super constructor, so the inherited inventory is set when
     * the replacements are built; they are built once per screen and shared by every preview.
     */
    private final ColorReplacements colorReplacements = ColorReplacements.fromItems(inventory.getAllItems());

    public CreatorItemScreen(Customization<Item, Customization.ItemSlot> config, String title, CreatorNavigator navigator) {
        super(config, title, navigator);
    }

    @Override
    public void bindButtons() {
        super.bindButtons();
        buildAvatar();
    }

    @Override
    protected EditorScreen.ItemView createItemView(final SelectableValue<Item> value) {
        return new EditorScreen.ItemView() {
            LayoutTable table;

            @Override
            public Widget getArrows() {
                return table;
            }

            @Override
            public Actor getView() {
                return table;
            }

            @Override
            public void build() {
                // Each preview holds just this one item at 100 by 100.
                ItemPreview.Builder builder = new ItemPreview.Builder(new Array<>(new Item[]{ value.value }), 100, 100);
                builder.options.setColorReplacements(colorReplacements);
                table = WidgetUtils.wrapActor(new ItemPreview(builder));
            }

            @Override
            public Color getTint() {
                return null;
            }

            @Override
            public void release() {}
        };
    }

    public void setPurchased(SelectableValue<Item> value, boolean isPurchased) {}

    @Override
    public void updateItem(SelectableValue<Item> value) {
        super.updateItem(value);

        if (value.isSelected()) {
            // The edited inventory receives the copy, not the option's own Item, and
            // copyBackHairColors receives the copy so the back hair takes its palette.
            final Item clone = value.value.deepCopy();
            config.inventory.add(clone);

            Equippable.equipCategoryItem(config.gender, config.inventory, clone, inventory, App.getGameInput().getInventory("avatar"));
            copyBackHairColors(value, clone);
        } else {
            // Deselection removes by the option's id, then Equippable.applyDefaults runs against
            // the edited inventory, the screen's inventory and the avatar inventory.
            config.inventory.removeById(value.value.id);
            Equippable.applyDefaults(config.gender, config.inventory, inventory, App.getGameInput().getInventory("avatar"));
        }

        // Both branches end with a redraw, so the avatar reflects each click.
        refreshAvatar();
    }

    @Override
    protected boolean isAvailable(SelectableValue<Item> item) {
        return true;
    }

    /**
     * Copies the same relative index color from the provided {@link Item} to the associated backhair {@link Item}.
     * Ex. hair_front-093680 -> hair_back-093680
     *
     * @param value The selected {@link SelectableValue}
     * @param item  The cloned {@link Item}
     */
    private void copyBackHairColors(SelectableValue<Item> value, Item item) {
        // The option's item must carry a Category; its name is read without a null check.
        final Category category = value.value.get(Category.class);

        if (category.name.equals("hair_front")) {
            // lookup the back hair for this hair
            final String id = value.value.id.replace("_front-", "_back-");
            final Item fromAvatar = App.getGameInput().getInventory("avatar").getFirstItem(id);

            // If the avatar inventory has no matching back hair, only the front piece is added and
            // equipped.
            if (fromAvatar != null) {
                final Item backHairClone = fromAvatar.deepCopy();
                // The back hair copy takes the front copy's active palette index, so both pieces
                // share one palette.
                backHairClone.get(ColorOptions.class).setActivePalette(item.get(ColorOptions.class).getActivePalette());
                config.inventory.add(backHairClone);

                Equippable.equipCategoryItem(config.gender, config.inventory, backHairClone, inventory, App.getGameInput().getInventory("avatar"));
            }
        }
    }

    /**
     * Sets paletteIndex on the option items themselves, not on copies, for every value whose
     * category name equals id. Values without ColorOptions are skipped, and every value must carry
     * a Category.
     */
    private void setColorForCategory(String id, int paletteIndex) {
        for (final SelectableValue<Item> item : config.values) {
            final Item value = item.value;
            final Category category = value.get(Category.class);

            if (id.equals(category.name)) {
                if (value.has(ColorOptions.class)) {
                    value.get(ColorOptions.class).setActivePalette(paletteIndex);
                }
            }
        }
    }

    /**
     * Called from bindButtons after the base setup; when several inventory items share a category,
     * the last one iterated decides the palette those options get.
     */
    private void buildAvatar() {
        // Applies the palettes currently in the inventory to the selectable items of the same category.
        for (final Item item : config.inventory.getAllItems()) {
            if (item.has(ColorOptions.class)) {
                setColorForCategory(item.get(Category.class).name, item.get(ColorOptions.class).getActivePalette());
            }
        }
    }
}
