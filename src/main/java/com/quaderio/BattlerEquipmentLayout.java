/*
 * Builds the screen for a single equipment item from the item passed in, which must be non-null.
 * The header holds a back button and the item's name, and the body holds its description and the
 * amount owned.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.quaderio.font.Label;

/**
 * Shows one equipment item: its name, description and the amount owned, with a close button.
 */
public class BattlerEquipmentLayout extends BaseLayout {
    private final EquipmentItem item;
    public ImageButton closeButton;

    public BattlerEquipmentLayout(EquipmentItem item) {
        this.item = Preconditions.checkNotNull(item);
    }

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        // closeButton stays null until buildContent runs, so a listener can only be attached after
        // that. The description takes a full-width row, and the amount sits right-aligned below
        // it.
        closeButton = createBackButton();
        parent.add(closeButton).left();
        parent.add(new Label(item.getName(), Fonts.LabelStyles.mediumWhiteLabel)).expandX();
        content.add(new Label(item.getDescription(), Fonts.LabelStyles.smallWhiteLabel)).expandX().fillX().row();
        content.add(new Label(String.valueOf(item.getAmount()), Fonts.LabelStyles.smallWhiteLabel)).right();
    }
}
