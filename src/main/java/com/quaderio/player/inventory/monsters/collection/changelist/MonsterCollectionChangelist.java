package com.quaderio.player.inventory.monsters.collection.changelist;

import com.quaderio.Element;
import com.quaderio.PartySelection;
import com.quaderio.ElementTeams;
import com.quaderio.DefaultTeamPicker;
import com.quaderio.Team;
import com.quaderio.TeamPicker;
import com.quaderio.ListDiff;
import com.quaderio.Preconditions;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tracks the changes to a team that would be performed if {@link #apply()} is called.
 */
public class MonsterCollectionChangelist {
    public static class NotEnoughMonstersException extends Exception {
    }

    /**
     * Map of monster types to the team change that should be performed for that type. Even types which are not affected by the change will have a ListDiff.
     */
    private final Map<Element, ListDiff<Monster>> changesByType;
    /** Map of monster types to the team change that should be performed for that type. Types with no changes are left out. */
    private final Map<Element, ListDiff<Monster>> changedTypes;
    /** The change will alter at least one type's team. */
    private boolean changed;
    /** Monsters which will be removed by {@link #apply()}. */
    private final Set<Monster> removed;
    /** Monsters which will be added by {@link #apply()}. */
    private final Set<Monster> added;
    /** Monsters which will exist after {@link #apply()}, no particular order. */
    private final Set<Monster> remaining;
    /** The provided team. */
    private final PartySelection team;
    /** The selector to use for selecting teams. */
    private final TeamPicker selector;
    private Monster originalLeader;
    private Monster newLeader;

    public static TeamPicker DEFAULT_SELECTOR = new DefaultTeamPicker();

    /**
     * Starts an immutable change which will be applied when {@link #apply()} is called.
     *
     * @param m
     *            The team for which this represents a change.
     * @param add
     *            Monsters which will be added.
     * @param remove
     *            Monsters which will be removed.
     */
    public MonsterCollectionChangelist(TeamPicker selector, PartySelection m, Collection<Monster> add, Collection<Monster> remove) throws NotEnoughMonstersException, IllegalArgumentException {
        // Both the picker and the team are required; a null fails here before any set is built.
        this.selector = Preconditions.notNull(selector);
        this.team = Preconditions.notNull(m);
        // Reject duplicate monsters
        if (new HashSet<>(add).size() < add.size()) {
            throw new IllegalArgumentException();
        }
        final Set<Monster> removeSet = new HashSet<>(remove);
        if (removeSet.size() < remove.size()) {
            throw new IllegalArgumentException();
        }
        final Set<Monster> addedFinal = new HashSet<>();
        final Set<Monster> removedFinal = new HashSet<>();
        final Set<Monster> remainingFinal = new HashSet<>(m.getMonsters());
        for (Monster i : add) {
            // A monster may not be both added and removed in one change.
            if (removeSet.contains(i)) {
                throw new IllegalArgumentException();
            }
            // Only monsters not already on the team count as added, so re-adding an existing one
            // is a no-op.
            if (remainingFinal.add(i)) {
                addedFinal.add(i);
            }
        }
        for (Monster i : remove) {
            // Removing a monster not on the team is ignored and does not appear in removed.
            if (remainingFinal.remove(i)) {
                removedFinal.add(i);
            }
        }
        // At least four complete monsters must remain; with only three left the change cannot be
        // built at all.
        if (MonsterCollectionUtils.copyCompleteMonsters(remainingFinal, new HashSet<Monster>()).size() < 4) {
            throw new NotEnoughMonstersException();
        }
        // Unreachable after the four-monster check, but still guards the iterator call below
        // against an empty set.
        if (remainingFinal.size() == 0) {
            throw new IllegalArgumentException();
        }
        this.added = Collections.unmodifiableSet(addedFinal);
        this.removed = Collections.unmodifiableSet(removedFinal);
        this.remaining = Collections.unmodifiableSet(remainingFinal);
        this.originalLeader = m.onDone();
        // When the current leader is removed, an arbitrary remaining monster is recorded here;
        // apply picks its own leader through the selector.
        if (removedFinal.contains(originalLeader)) {
            newLeader = remainingFinal.iterator().next();
        }
        // Replace team for each type
        changesByType = new HashMap<Element, ListDiff<Monster>>();
        final Map<Element, ListDiff<Monster>> changedTypes = new HashMap<Element, ListDiff<Monster>>();
        boolean changed = false;
        final ElementTeams teams = m.getRules();
        for (Element type : teams.getElements()) {
            final Team typeTeam = teams.getTeam(type);
            final List<Monster> original = typeTeam.getMonsters();
            // Check whether a custom team loses any monster
            boolean containsRemoved = false;
            // Only custom (non-managed) teams are scanned; managed teams are always re-picked
            // below.
            if (!typeTeam.onDone()) {
                for (final Monster remove2 : removedFinal) {
                    if (typeTeam.hasMonster(remove2)) {
                        containsRemoved = true;
                        break;
                    }
                }
            }
            // Custom team without removed monsters, don't pick
            if (!typeTeam.onDone() && !containsRemoved) {
                // An untouched custom team gets an identity diff so apply can look up every type
                // without a null check.
                changesByType.put(type, new ListDiff<Monster>(original, original));
            } else {
                // Managed teams and custom teams that lost a member are rebuilt by the selector
                // from the post-change monsters.
                final List<Monster> updated = selector.pickTeam(type, remainingFinal);
                final ListDiff<Monster> change = new ListDiff<Monster>(original, updated);
                changesByType.put(type, change);
                if (change.hasChanges()) {
                    changedTypes.put(type, change);
                }
                // Identity diffs for untouched custom teams never set this flag.
                changed = changed || change.hasChanges();
            }
        }
        this.changedTypes = Collections.unmodifiableMap(changedTypes);
        this.changed = changed;
    }

    /** Applies the changes in the changelist to the team. */
    public Result apply() {
        Result result = new Result();
        result.leader = team.onDone();
        final Map<Element, List<Monster>> originalMonsters = new HashMap<Element, List<Monster>>();
        final Set<Element> changedTypes = new HashSet<Element>();
        final ElementTeams teams = team.getRules();
        final Set<Team> customTeamSet = new HashSet<Team>();
        for (Element type : teams.getElements()) {
            final Team typeTeam = teams.getTeam(type);
            final ListDiff<Monster> diff = changesByType.get(type);
            // Original members are copied before setMonsters so Result keeps the pre-change lists.
            originalMonsters.put(type, new ArrayList<Monster>(typeTeam.getMonsters()));
            if (diff.hasChanges()) {
                changedTypes.add(type);
                typeTeam.setMonsters(diff.getResult());
                // Changed custom teams are reset below
                if (!typeTeam.onDone()) {
                    customTeamSet.add(typeTeam);
                }
            }
        }
        for (Monster monster : added) {
            team.addMonster(monster);
        }

        // The leader is checked before any removal so it is still a valid member when compared.
        for (Monster monster : removed) {
            // Check to see if it's the current leader, and needs to be changed
            if (result.leader.equals(monster)) {
                result.teamChanged = true;
                break;
            }
        }
        if (result.teamChanged) {
            // Pick a new leader from the remaining monsters
            Set<Monster> remainingMonsters = new HashSet<>(team.getMonsters());
            remainingMonsters.removeAll(removed);
            // The leader is replaced before the old one is removed from the team.
            team.setLeader(selector.pickLeader(remainingMonsters));
        }
        for (final Monster monster : removed) {
            team.removeMonster(monster);
        }
        for (final Team typeTeam : customTeamSet) {
            typeTeam.setManaged(true);
        }
        result.changedTypes = Collections.unmodifiableSet(changedTypes);
        result.originalMembers = Collections.unmodifiableMap(originalMonsters);
        return result;
    }

    public Collection<Monster> getAdded() {
        return added;
    }

    public Map<Element, ListDiff<Monster>> getChangedTypes() {
        return changedTypes;
    }

    public Collection<Monster> getRemoved() {
        return removed;
    }

    public boolean hasChanges() {
        return changed;
    }

    /** Results from {@link MonsterCollectionChangelist#apply()}; records pre-change state. */
    public class Result {
        private boolean teamChanged;
        private Collection<Element> changedTypes;
        private Monster leader;
        private Map<Element, List<Monster>> originalMembers;
    }
}
