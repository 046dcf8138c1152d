package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

/**
 * Row click and check-box events from a team selector.
 */
public interface MonsterSelectionListener {
    void onMonsterClicked(Monster monster);

    void onMonsterChecked(Monster monster, boolean v);
}
