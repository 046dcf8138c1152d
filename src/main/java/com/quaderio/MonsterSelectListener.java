/*
 * Callback taking a Monster, called by StagedTeamPanel when a card's click action fires.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

public interface MonsterSelectListener {
    void onMonsterSelected(Monster monster);
}
