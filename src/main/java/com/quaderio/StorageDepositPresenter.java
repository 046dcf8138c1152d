/*
 * Drives a storage deposit view. On attach it fills the view with the monster collection and the
 * storage unit, then shows the unit's free slots. Selection changes come back as a count and
 * recompute free slots; deposit sends the chosen monsters to the unit, then runs the storage
 * screen task and refreshes.
 */
package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.player.inventory.storage.MonsterStorage;

import java.util.ArrayList;
import java.util.Collection;

public class StorageDepositPresenter extends ControllerBase<StorageUnitView> {
	private int freeSlots;
	private MonsterStorage.StorageUnit storageUnit;
	private final Task storageScreen;

	public StorageDepositPresenter(MonsterStorage.StorageUnit storageUnit, Task storageScreen) {
		this.storageUnit = storageUnit;
		this.storageScreen = storageScreen;
	}

	@Override
	public void onAttach(){
		if(state == null) return;
		state.showMonsters(app.findManager(MonsterCollectionManager.class).getCollection(), selectedCount -> updateRemaining(selectedCount), selectedMonsters -> depositMonsters(selectedMonsters), storageUnit);
		// Free slots at attach time, e.g. capacity 10 with 4 used gives 6; updateRemaining
		// compares against this.
		freeSlots = storageUnit.maxCapacity - storageUnit.currentCapacity;
		state.updateCapacity(freeSlots);
		state.setEditing(true);
	}

	private void depositMonsters(Collection<Monster> collection){
		Log.logVerboseFormat("Depositing %s", collection);
		MonsterCollectionUtils.depositMonsters(new ArrayList<Monster>(collection), storageUnit, () -> {
			Task.functions.run(storageScreen);
			refreshScreen();
		}, null);
	}

	private void updateRemaining(Integer selectedCount){
		if(state != null) {
			// E.g. capacity 10, 4 used and 3 selected leave 3 free.
			int freeSlotsAfter = storageUnit.maxCapacity - (selectedCount + storageUnit.currentCapacity);
			state.updateCapacity(freeSlotsAfter);
			state.setEditing(freeSlotsAfter == freeSlots);
		}
	}
}
