package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.Collection;
import java.util.List;

/**
 * The view of one team slot being edited: the monsters that can fill it, with the slot's team
 * checked.
 */
public interface MonsterTeamEditView extends ControllerBase.ControllerState {
    void showSlot(Element slot, List<Monster> monsters, Collection<Monster> team, MonsterSelectionListener listener);
}
