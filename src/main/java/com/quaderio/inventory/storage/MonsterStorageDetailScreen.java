package com.quaderio.inventory.storage;

import com.quaderio.StorageDepositPresenter2;
import com.quaderio.StorageDepositScreen;
import com.quaderio.StorageDepositView2;
import com.quaderio.Task;
import com.quaderio.player.inventory.storage.MonsterStorage;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

/**
 * Storage unit detail screen. "close" refreshes the presenter, and "edit" toggles editing mode.
 */
public class MonsterStorageDetailScreen extends ControllerScreen<StorageDepositPresenter2, StorageDepositView2, StorageDepositScreen> {
	public MonsterStorageDetailScreen(MonsterStorage.StorageUnit unit, Task callback) {
		super(new StorageDepositPresenter2(unit, callback), new StorageDepositScreen());
	}

	@ScreenAnnotations.RequiredKeys(keys = "close")
	public void onCloseClicked() {
		controller.refreshScreen();
	}

	@ScreenAnnotations.RequiredKeys(keys = "edit")
	public void onDone() {
		controller.toggleEditing();
	}
}
