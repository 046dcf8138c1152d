/*
 * Strategy for choosing a party leader and a per-element team from a collection of monsters.
 * DefaultTeamPicker implements it.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.Collection;
import java.util.List;

public interface TeamPicker {

    Monster pickLeader(Collection<Monster> monsters);

    List<Monster> pickTeam(Element element, Collection<Monster> monsters);

}
