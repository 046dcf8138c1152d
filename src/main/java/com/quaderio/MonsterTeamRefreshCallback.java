/*
 * Task that calls refreshScreen on the controller given to create each time it runs; the
 * constructor is private, so create is the only way to build one.
 */
package com.quaderio;

import com.quaderio.inventory.team.MonsterTeamListController;

public final class MonsterTeamRefreshCallback implements Task {
    private final MonsterTeamListController controller;

    private MonsterTeamRefreshCallback(MonsterTeamListController controller) {
        this.controller = controller;
    }

    public static Task create(MonsterTeamListController controller) {
        return new MonsterTeamRefreshCallback(controller);
    }

    @Override
    public void execute() {
        controller.refreshScreen();
    }
}
