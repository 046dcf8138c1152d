/*
 * Feeds the storage list view with the current storage units and opens the buy screen or a unit's
 * detail screen when the view reports a choice. refresh reads the units again from the storage
 * manager and calls showStorageUnits. It runs on attach, on each storage refresh event, and as the
 * callback handed to both pushed screens. It does nothing while no view state is attached.
 */
package com.quaderio;

import com.quaderio.app.ui.management.buy.BuyStorageScreen;
import com.quaderio.debug.Log;
import com.quaderio.inventory.storage.MonsterStorageDetailScreen;
import com.quaderio.player.inventory.storage.MonsterStorage;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.util.Direction;

import java.util.List;

public class StorageListPresenter extends ControllerBase<StorageListView> {
    @Override
    public void onAttach() {
        refresh();
    }

    private void openBuyStorage() {
        Log.logVerboseObject("Buy storage");
        BaseScreen storage = new BuyStorageScreen(this::refresh);
        app.getStages().pushScreen(null, storage, new SlideInTransition(Direction.UP)).start();
    }

    private void openStorageDetail(MonsterStorage.StorageUnit unit) {
        Log.logVerboseFormat("Selected storage: %s", unit.name);
        ControllerScreen detail = new MonsterStorageDetailScreen(unit, this::refresh);
        // The detail screen slides in from the current screen toward the left, while the buy
        // screen slides in upward.
        app.getStages().pushScreen(null, detail, new SlideInFromScreenTransition(screen, Direction.LEFT)).start();
    }

    @ScreenAnnotations.ThreadedCall(listener = MonsterStorageManager.StorageRefreshEvent.class)
    private void onStorageEvent(MonsterStorageManager.StorageRefreshEvent event) {
        refresh();
    }

    private void refresh() {
        if (state != null) {
            final List<MonsterStorage.StorageUnit> units = App.getManager(MonsterStorageManager.class).getStorageUnits();
            state.showStorageUnits(units, () -> openBuyStorage(), (u) -> openStorageDetail(u));
        }
    }
}
