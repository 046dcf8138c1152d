package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.List;

/**
 * Reports changes made to a TeamBuilder's monster list.
 */
public interface TeamChangeListener {
    /**
     * Called when the team of monsters changes
     *
     * @param before
     *            The list of monsters before the change
     * @param after
     *            The list of monsters after the change
     */
    void onMonstersChanged(List<Monster> before, List<Monster> after);
}
