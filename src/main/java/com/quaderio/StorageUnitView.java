/*
 * View contract for a storage unit screen. It takes the monster list with change and withdraw
 * callbacks, a capacity value and the editing state.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.storage.MonsterStorage;

import java.util.Collection;

public interface StorageUnitView extends ControllerBase.ControllerState {
    void updateCapacity(int maxCapacity);

    void showMonsters(PartySelection partySelection, Task.Consumer1<Integer> onChange, Task.Consumer1<Collection<Monster>> onWithdraw, MonsterStorage.StorageUnit unit);

    void setEditing(boolean isEditing);
}
