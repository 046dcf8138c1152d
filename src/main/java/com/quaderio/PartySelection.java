package com.quaderio;

import com.quaderio.api.inventory.SetLeaderRequest;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PartySelection extends ListenerProxy<MonsterSelectionListener> {
    private final Map<String, Monster> monsters = new HashMap<>();
    private final ElementTeams rules;
    private Monster leader;

    public PartySelection(Collection<Monster> monsters, Monster leader, ElementTeams rules) {
        for (Monster monster : monsters) {
            this.monsters.put(monster.getUuid(), monster);
        }
        // The leader has to be one of the given monsters, or construction fails.
        this.rules = Preconditions.notNull(rules);
        this.leader = Preconditions.notNull(leader);

        if (!this.monsters.containsKey(leader.getUuid())) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Return true if a monster is successfully added.
     */
    public boolean addMonster(Monster monster) {
        // A uuid already present is not replaced with the new object and no listener is told.
        if (monsters.put(monster.getUuid(), monster) == null) {
            listeners.onMonsterAdded(monster);
            return true;
        }

        return false;
    }

    /**
     * Returns true if the monster is part of this selection.
     */
    public boolean containsMonster(Monster monster) {
        return monsters.containsKey(monster.getUuid());
    }

    public Monster getMonster(String uuid) {
        return monsters.get(uuid);
    }

    /**
     * Returns the current leader.
     */
    public Monster onDone() {
        return leader;
    }

    public Collection<Monster> getMonsters() {
        // Returns a copy, so later changes to the selection do not show in it.
        return Collections.unmodifiableSet(new HashSet<>(monsters.values()));
    }

    public ElementTeams getRules() {
        return rules;
    }

    /**
     * Return true if a monster is removed. This can throw an
     * IllegalStateException if you're removing the leader of a team.
     */
    public boolean removeMonster(Monster monster) throws IllegalStateException {
        // Ignore monsters that are not in this selection.
        if (!containsMonster(monster)) {
            return false;
        }
        // Do not allow removal of the leader.
        if (monster.getUuid().equals(leader.getUuid())) {
            throw new IllegalStateException();
        }
        // Are we allowed to drop this monster?
        if (rules.getTeamsContaining(monster).size() != 0) {
            throw new IllegalStateException();
        }
        if (monsters.remove(monster.getUuid()) == null) {
            throw new IllegalStateException();
        }

        listeners.onMonsterRemoved(monster);
        return true;
    }

    /**
     * Return true if the leader was changed.
     */
    public boolean setLeader(Monster leader) throws IllegalArgumentException {
        // The new leader must be part of this selection.
        if (!containsMonster(leader)) {
            // An IllegalStateException is thrown here even though the method declares
            // IllegalArgumentException.
            throw new IllegalStateException();
        }

        // Is this different than original?
        if (this.leader.getUuid().equals(leader.getUuid())) {
            return false;
        }
        final Monster oldLeader = this.leader;
        // The local leader changes before the request is sent, and the request is skipped when no
        // API client exists.
        this.leader = leader;

        // Set this monster as the new leader for the server
        if (GameContext.getApiClient() != null) {
            GameContext.getApiClient().send(new SetLeaderRequest(this.leader.getUuid()));
        }

        listeners.onLeaderChanged(this.leader, oldLeader);
        return true;
    }
}
