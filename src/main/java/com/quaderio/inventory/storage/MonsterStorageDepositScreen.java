/*
 * Wires a deposit screen for one monster storage unit: a StorageDepositPresenter holding the unit
 * and a callback, paired with a StorageDepositView. The close key refreshes through the presenter
 * instead of closing directly.
 */
package com.quaderio.inventory.storage;

import com.quaderio.StorageDepositPresenter;
import com.quaderio.StorageDepositView;
import com.quaderio.StorageUnitView;
import com.quaderio.Task;
import com.quaderio.player.inventory.storage.MonsterStorage;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

public class MonsterStorageDepositScreen extends ControllerScreen<StorageDepositPresenter, StorageUnitView, StorageDepositView> {
	public MonsterStorageDepositScreen(MonsterStorage.StorageUnit unit, Task callback) {
		super(new StorageDepositPresenter(unit, callback), new StorageDepositView());
	}

	@ScreenAnnotations.RequiredKeys(keys = "close")
	public void onCloseClicked() {
		controller.refreshScreen();
	}
}
