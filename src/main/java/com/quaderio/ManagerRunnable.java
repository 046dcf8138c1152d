/*
 * Adapts a MonsterTeamChangePopupManager into a Runnable so its showNextPopup can run as a delayed
 * action, as GachaRewardPopup schedules after all rewards are revealed.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.popups.MonsterTeamChangePopupManager;

/**
 * Runnable that calls showNextPopup on a MonsterTeamChangePopupManager
 */
final class ManagerRunnable implements Runnable {
    private final MonsterTeamChangePopupManager manager;

    private ManagerRunnable(MonsterTeamChangePopupManager manager) {
        this.manager = manager;
    }

    static Runnable wrap(MonsterTeamChangePopupManager manager) {
        return new ManagerRunnable(manager);
    }

    @Override
    public void run() {
        manager.showNextPopup();
    }

}
