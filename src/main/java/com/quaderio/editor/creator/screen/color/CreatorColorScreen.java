/*
 * Creator step for picking a color palette for one category, using the editor built by
 * AvatarEditors.buildColorEditor. Selecting a palette sets it on the selected item's ColorOptions.
 * It then passes that palette to propagatePalette together with every item of the edited
 * inventory, and redraws the avatar. Each palette cell is an empty widget tinted from the
 * palette's first color, and every palette counts as available.
 */
package com.quaderio.editor.creator.screen.color;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.AvatarEditors;
import com.quaderio.CreatorNavigator;
import com.quaderio.Customization;
import com.quaderio.SelectableValue;
import com.quaderio.Widget;
import com.quaderio.editor.creator.screen.CreatorScreen;
import com.quaderio.editor.screen.EditorScreen;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.items.ColorOptions;
import com.quaderio.inventory.items.ColorPalette;

public class CreatorColorScreen extends CreatorScreen<ColorPalette, Customization.PaletteSlot> {

    public CreatorColorScreen(Inventory inventory, String category, String title, CreatorNavigator navigator) {
        super(AvatarEditors.buildColorEditor(inventory, category, Strings.colorEditorTitle), title, navigator);
    }

    @Override
    public void updateItem(SelectableValue<ColorPalette> value) {
        super.updateItem(value);

        // Deselecting changes nothing here. Only a selected palette is applied, and setPalette
        // runs before propagatePalette so that the new palette is the one propagated.
        if (value.isSelected()) {
            config.selected.item.get(ColorOptions.class).setPalette(value.value);
            config.selected.item.get(ColorOptions.class).propagatePalette(config.inventory.getAllItems());
            refreshAvatar();
        }
    }

    @Override
    protected EditorScreen.ItemView createItemView(final SelectableValue<ColorPalette> value) {
        // The view and the arrow target are the same Widget, created only in build; before build
        // runs, both getters return null.
        return new EditorScreen.ItemView() {
            Widget widget;

            @Override
            public Color getTint() {
                return Color.a(value.value.getFirstColor());
            }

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
                widget = new Widget();
            }

            @Override
            public void release() {

            }
        };
    }

    /**
     * Purchase state has no effect on palettes.
     */
    public void setPurchased(SelectableValue<ColorPalette> value, boolean isPurchased) {

    }

    @Override
    protected boolean isAvailable(SelectableValue<ColorPalette> value) {
        return true;
    }
}
