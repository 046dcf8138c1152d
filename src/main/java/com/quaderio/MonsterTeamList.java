package com.quaderio;

import com.quaderio.player.inventory.MonsterTeam;

/**
 * Class to contain all monster teams
 */
public class MonsterTeamList extends CappedCollection<MonsterTeam> {
}
