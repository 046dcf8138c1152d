/*
 * Wires the monster storage list from a StorageListPresenter and a StorageListScreen layout. The
 * close key calls the presenter's refreshScreen rather than closing the screen.
 */
package com.quaderio.inventory.storage;

import com.quaderio.StorageListPresenter;
import com.quaderio.StorageListScreen;
import com.quaderio.StorageListView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

public class MonsterStorageListScreen extends ControllerScreen<StorageListPresenter, StorageListView, StorageListScreen> {
	public MonsterStorageListScreen() {
		super(new StorageListPresenter(), new StorageListScreen());
	}

	@ScreenAnnotations.RequiredKeys(keys = "close")
	public void onCloseClicked() {
		controller.refreshScreen();
	}
}
