package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

/**
 * Called from PartySelection after a change has already been applied.
 * Row click and check-box events from a team selector.
 * Every method does nothing by default, so a listener overrides only the events it follows.
 */
public interface MonsterSelectionListener {
    public default void onMonsterAdded(Monster monster) {}

    public default void onMonsterRemoved(Monster monster) {}

    public default void onLeaderChanged(Monster newLeader, Monster oldLeader) {}

    default void onMonsterClicked(Monster monster) {}

    default void onMonsterChecked(Monster monster, boolean v) {}
}
