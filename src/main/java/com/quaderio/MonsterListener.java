/*
 * Per-monster callbacks. ListTeamSelector row bodies rebuild on either one.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

public interface MonsterListener {
    void onMonsterUpdated(Monster monster);

    void onMonsterChanged(Monster monster);
}
