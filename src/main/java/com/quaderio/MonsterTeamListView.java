/*
 * View contract for a monster team list controller. The controller pushes selection, slot,
 * loading, count and editability state into the view, and passes tasks and consumers that the view
 * calls with an affinity, a monster, a count or monster groups.
 */
package com.quaderio;

import com.quaderio.dance.app.Affinity;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.Collection;

public interface MonsterTeamListView extends ControllerBase.ControllerState {
    void setSelectedSlot(int selectedSlot);

    void setSelection(ItemInventoryScreen itemInventoryScreen);

    void selectAffinity(Affinity affinity, Task.Consumer1<Affinity> callback);

    void showTeamPlan(PartySelection party, Task onConfirm, Task onCancel, Affinity requestedAffinity);

    void applyTeamSlot(AffinityTeamListener callback, PartySelection team);

    void requestMonster(Task.Consumer1<Monster> callback);

    /**
     * Takes three consumers of monster collections: one for all teams, one for free monsters and
     * one for learnt monsters.
     */
    void setMonsterGroups(Task.Consumer1<Collection<Monster>> allTeams, Task.Consumer1<Collection<Monster>> freeMonsters, Task.Consumer1<Collection<Monster>> learnt);

    void setLoading(boolean loading);

    void setCount(int count);

    void requestCount(Task.Consumer1<Integer> integerConsumer1);

    void setEditable(boolean editable);

    void scrollToSlot(int slot);
}
