/*
 * Pairs a donor Monster with a name; EvolveAnimationPopup reads only the monster when it builds
 * donor cards.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

public class EvolveDonor {
    private final String name;
    private final Monster monster;

    public EvolveDonor(Monster monster, String name) {
        this.monster = monster;
        this.name = name;
    }

    public Monster getMonster() {

        return monster;
    }

    public String getName() {
        return name;
    }
}
