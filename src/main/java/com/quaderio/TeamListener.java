/*
 * Receives team changes, with the previous list for membership changes, and flips of the managed
 * flag. MonsterCollectionManager implements it.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.List;

public interface TeamListener {
    void onMonstersChanged(Team team, List<Monster> old);

    void onManagedChanged(Team team, boolean managed);
}
