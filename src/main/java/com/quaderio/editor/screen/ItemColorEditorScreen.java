/*
 * Provides the editor screen for choosing a color palette for the item being customized. When an
 * entry becomes selected, updateItem stores that palette in the selected item's ColorOptions,
 * spreads it to every item in the edited inventory, and redraws the avatar. Each entry is drawn as
 * a color swatch. Entries have a null cost, never count as purchased and are always available, so
 * no purchase path runs. createUtilityBar sends the edited inventory to the server as equipped
 * items and then closes the screen.
 */
package com.quaderio.editor.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.Customization;
import com.quaderio.SelectableValue;
import com.quaderio.AvatarEditors;
import com.quaderio.InventoryFactory;
import com.quaderio.InventoryRequests;
import com.quaderio.inventory.items.ColorOptions;
import com.quaderio.inventory.items.ColorPalette;
import com.quaderio.inventory.items.Cost;
import com.quaderio.Widget;

public class ItemColorEditorScreen extends EditorScreen<ColorPalette, Customization.PaletteSlot> {
    public ItemColorEditorScreen(Customization<ColorPalette, Customization.PaletteSlot> config) {
        super(config);
    }

    @Override
    public void updateItem(SelectableValue<ColorPalette> currentModel) {
        // The base update runs for every entry, but the palette is applied only when the entry is
        // selected, so deselection leaves the item unchanged.
        super.updateItem(currentModel);
        if (currentModel.isSelected()) {
            // The selected item must carry a ColorOptions component, because the result is used
            // without a null check.
            final ColorOptions colorOptions = config.selected.item.get(ColorOptions.class);

            // Set selected color on the item
            colorOptions.setPalette(currentModel.value);
            // Propagate to parts
            colorOptions.propagatePalette(config.inventory.getAllItems());

            // Update avatar with equipped inventory
            refreshAvatar();
        }
    }

    @Override
    public void onSelectionChanged(SelectableValue<ColorPalette> currentModel, boolean purchase) {
    }

    @Override
    protected ItemView createItemView(final SelectableValue<ColorPalette> paletteSelectableValue) {
        // The same swatch serves as both the arrows target and the view, so both getters return
        // null until build has run.
        return new ItemView() {
            Widget widget;

            @Override
            public Widget getArrows() {
                return widget;
            }

            @Override
            public Actor getView() {
                return widget;
            }

            @Override
            public void build() {
                widget = AvatarEditors.createColorSwatch(skin, paletteSelectableValue);
            }

            @Override
            public Color getTint() {
                return null;
            }

            @Override
            public void release() {

            }
        };
    }

    @Override
    protected Cost getCost(final SelectableValue<ColorPalette> entry) {
        return null;
    }

    @Override
    protected boolean isPurchased(final SelectableValue<ColorPalette> entry) {
        return false;
    }

    @Override
    protected boolean isAvailable(final SelectableValue<ColorPalette> entry) {
        return true;
    }

    @Override
    protected void onPurchase(Actor actor, SelectableValue<ColorPalette> selectableValue) {
    }

    @Override
    protected void createUtilityBar() {
        // Equip the edited items and exit the editor.
        InventoryRequests.equipItems(InventoryFactory.toServerInventory(config.inventory, true).items);
        // close runs right after the equip request is issued in the same call, so the screen
        // closes without waiting for any server reply.
        close();
    }
}
