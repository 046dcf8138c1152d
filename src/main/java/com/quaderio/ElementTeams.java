/*
 * Maps each element to its Team, copying the given map so later edits to the caller's map do not
 * reach it. Lookups fail loudly for an element without a team, and a reverse lookup finds every
 * team that holds a given monster.
 */
package com.quaderio;

import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents allTeams of monsters for each {@link Element}.
 */
public class ElementTeams {

    private final Map<Element, Team> teams;

    public ElementTeams(final Map<Element, Team> teams) {
        this.teams = new HashMap<Element, Team>(teams);
    }

    /**
     * Throws rather than returning null. Callers should iterate getElements to reach only the
     * elements that have a team.
     */
    public Team getTeam(final Element element) throws IllegalArgumentException {
        final Team team = teams.get(element);
        if (team == null) {
            throw new IllegalArgumentException();
        }
        return team;
    }

    public Map<Element, Team> getTeamsContaining(final Monster monster) {
        // Builds a fresh map on each call, empty when the monster is in no team. Membership uses
        // Team.hasMonster, which relies on List.contains and Monster equality.
        Map<Element, Team> teams = new HashMap<Element, Team>();

        for (Map.Entry<Element, Team> entry : this.teams.entrySet()) {
            if (entry.getValue().hasMonster(monster)) {
                teams.put(entry.getKey(), entry.getValue());
            }
        }

        return teams;
    }

    public Collection<Element> getElements() {
        // Read-only view of the live key set: it reflects the held map but cannot change it.
        return Collections.unmodifiableSet(teams.keySet());
    }

}
