/*
 * Wires the detail screen for one monster storage unit from a StorageDetailPresenter, which holds
 * the unit and a callback, and a StorageDepositScreen layout. The close key asks the presenter to
 * refresh the screen, and the edit key toggles the presenter's editing mode.
 */
package com.quaderio.inventory.storage;

import com.quaderio.StorageDetailPresenter;
import com.quaderio.StorageDepositScreen;
import com.quaderio.StorageDetailView;
import com.quaderio.Task;
import com.quaderio.player.inventory.storage.MonsterStorage;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

public class MonsterStorageDetailScreen extends ControllerScreen<StorageDetailPresenter, StorageDetailView, StorageDepositScreen> {
	public MonsterStorageDetailScreen(MonsterStorage.StorageUnit unit, Task callback) {
		super(new StorageDetailPresenter(unit, callback), new StorageDepositScreen());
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
