/*
 * Lets the list presenter push the storage units to the screen along with the buy callback and the
 * per-unit selection callback.
 */
package com.quaderio;

import com.quaderio.player.inventory.storage.MonsterStorage;

import java.util.List;

public interface StorageListView extends ControllerBase.ControllerState {
    void showStorageUnits(List<MonsterStorage.StorageUnit> units, Task onBuy, Task.Consumer1<MonsterStorage.StorageUnit> onSelect);
}
