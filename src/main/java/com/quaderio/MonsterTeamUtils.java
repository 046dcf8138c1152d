/*
 * Reports whether a player monster is listed in any team. It checks each team's monster list for
 * the monster's uuid.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.player.inventory.MonsterTeam;
import com.quaderio.player.inventory.PlayerMonster;

public class MonsterTeamUtils {

    public static MonsterTeamList getTeams() {
        return GameContext.getManager(MonsterInventoryManager.class).getTeams();
    }

    public static boolean isInAnyTeam(PlayerMonster monster) {
        return isInTeams(monster, getTeams().getItems());
    }

    public static boolean isInTeams(PlayerMonster monster, Array<MonsterTeam> teams) {
        // Stops at the first team that contains the monster; an empty team list gives false.
        for (MonsterTeam team : teams) {
            if (isInTeam(monster, team)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInTeam(PlayerMonster monster, MonsterTeam team) {
        return team.monsters.a(monster.uuid, false);
    }
}
