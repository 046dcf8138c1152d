/*
 * Shows a chest popup whose buttons forward to the chest presenter. Hurry and purchase both open
 * the chest with currency, each passing its own button. Open confirms, unlock unlocks and okay
 * closes. A back press closes through the presenter, and choosing the gems store section also
 * closes the screen.
 */
package com.quaderio.ui.popups.chest;

import com.quaderio.Action;
import com.quaderio.Task;
import com.quaderio.ChestDisplay;
import com.quaderio.ChestPresenter;
import com.quaderio.ChestView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Standalone
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable
@ScreenAnnotations.Pinned
@ScreenAnnotations.Hoverable
@ScreenAnnotations.Bounded
public class UnlockChestScreen extends ControllerScreen<ChestPresenter, ChestDisplay, ChestView> {

    public UnlockChestScreen(ChestPresenter.ChestModel chest) {
        super(new ChestPresenter(chest), new ChestView(chest));
    }

    @Override
    public Task getBackHandler() {
        // A back press closes through the presenter instead of the default back handling.
        return controller::close;
    }

    @ScreenAnnotations.RequiredKeys("hurry")
    private void onHurryClicked() {
        // Hurry and purchase share one presenter call, and the button passed in tells the two
        // apart.
        controller.openWithCurrency(this, layout.hurry);
    }

    @ScreenAnnotations.RequiredKeys("okay")
    private void onOkayClicked() {
        controller.close();
    }

    @ScreenAnnotations.RequiredKeys("open")
    private void onOpenClicked() {
        controller.confirmOpen();
    }

    @ScreenAnnotations.RequiredKeys("purchase")
    private void onPurchaseClicked() {
        controller.openWithCurrency(this, layout.purchase);
    }

    @ScreenAnnotations.RequiredKeys("unlock")
    private void onUnlockClicked() {
        controller.unlockChest();
    }

    @ScreenAnnotations.ThreadedCall(listener = UnifiedStoreManager.SectionSelectedEvent.class)
    private void onStoreResult(UnifiedStoreManager.SectionSelectedEvent result) {
        // Any other store section leaves the chest screen open.
        if (result.section == UnifiedStoreManager.Section.GEMS) {
            controller.close();
        }
    }
}
