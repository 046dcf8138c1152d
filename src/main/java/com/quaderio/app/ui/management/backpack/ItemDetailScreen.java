/*
 * Shows an item's detail widget and lets the player activate it as a booster. onUseClicked shows a
 * bar spinner on the use button and sends the activation. The success listener dismisses the
 * spinner and closes the screen; the failure listener lays out again and re-enables the button.
 */
package com.quaderio.app.ui.management.backpack;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.BoosterApi;
import com.quaderio.InventoryItem;
import com.quaderio.ItemDetailWidget;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.Spinner;

/**
 * Details for an inventory item.
 */
public class ItemDetailScreen extends LayoutScreen<ItemDetailWidget> {
    private final InventoryItem item;

    public ItemDetailScreen(final InventoryItem item) {
        super(new ItemDetailWidget(item));
        this.item = item;
    }

    @Override
    public void onLayoutCreated() {
        addBackListener((Actor) layout.closeButton);
    }

    @ScreenAnnotations.RequiredKeys(keys = "useButton")
    public void onUseClicked() {
        Spinner.show(layout.useButton, Spinner.SpinnerType.BAR);
        BoosterApi.activate(item.inventoryId);
    }

    @ScreenAnnotations.ThreadedCall(listener = BoosterApi.ActivateBoosterSucceeded.class)
    private void onDone() {
        Spinner.dismiss();
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = BoosterApi.ActivateBoosterFailed.class)
    private void onActivateFailed() {
        layout();
        // Re-enabling the button lets the player try the activation again.
        layout.useButton.setDisabled(false);
        Spinner.dismiss();
    }
}
