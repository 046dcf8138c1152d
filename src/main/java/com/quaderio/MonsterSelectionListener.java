package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

/**
 * Called from PartySelection after a change has already been applied.
 */
public interface MonsterSelectionListener {
    public void onMonsterAdded(Monster monster);

    public void onMonsterRemoved(Monster monster);

    public void onLeaderChanged(Monster newLeader, Monster oldLeader);
}
