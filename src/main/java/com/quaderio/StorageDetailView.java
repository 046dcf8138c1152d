/*
 * Contract through which the detail presenter pushes the monster list with its detail, deposit and
 * restore callbacks, the title, the free slot count and the editing state.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.storage.MonsterStorage;

import java.util.Collection;

public interface StorageDetailView extends ControllerBase.ControllerState {
    void updateCapacity(int capacity);

    void showMonsters(PartySelection partySelection, Task.Consumer1<Monster> openDetail, Task openDeposit, Task.Consumer1<Collection<Monster>> restore, MonsterStorage.StorageUnit storageUnit);

    void setTitle(String text);

    void setEditing(boolean isEditing);
}
