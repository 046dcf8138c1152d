/*
 * Adapts a MonsterCollectionChangelist to the Task interface, so executing the task applies the
 * changelist. Instances come only from the static wrap factory, because the constructor is
 * private.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.changelist.MonsterCollectionChangelist;

public final class ChangelistAction implements Task {

    private final MonsterCollectionChangelist changelist;

    private ChangelistAction(MonsterCollectionChangelist changelist) {
        this.changelist = changelist;
    }

    public static Task wrap(MonsterCollectionChangelist changelist) {
        return new ChangelistAction(changelist);
    }

    @Override
    public void execute() {
        changelist.apply();
    }
}
