package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A holder of team data which reports up to its listeners via the TeamChangeListener interface
 */
public class TeamBuilder extends ListenerProxy<TeamChangeListener> {
    /**
     * Receives the monsters only through onDone, and only once the team holds exactly 4.
     */
    private final Team storage;
    private final Element statType;
    // The list of monsters to keep track of
    private final List<Monster> monsters;

    /**
     * TeamBuilder constructor
     *
     * @param statType - The element being used to sort the monsters in the team
     * @param storage - The Team object that will eventually store the monsters when onDone is called.
     */
    public TeamBuilder(final Element statType, final Team storage) {
        this.storage = Preconditions.checkNotNull(storage);
        this.statType = Preconditions.checkNotNull(statType);
        // Works on a copy, so edits do not touch storage until onDone.
        this.monsters = new ArrayList<>(storage.getMonsters());
    }

    /** Add a monster to the team */
    public void addMonster(final Monster monster) {
        final List<Monster> oldMonsters = new ArrayList<Monster>(monsters);

        if (monsters.contains(monster)) {
            final MonsterCollectionManager me = App.getManager(MonsterCollectionManager.class);
            final IllegalStateException cause = new IllegalStateException(String.format("Monster already exists: %s, previous=%s new=%s, trace=%s", monster, oldMonsters, monsters, me.getChangeLog()));
            AppUtils.logNonFatal(cause);
            return;
        }

        if (monsters.size() > 4) {
            throw new IllegalStateException();
        }

        // For example, if 4 monsters are sorted by the stat comparator, the one that ends up last
        // is replaced by the new monster.
        if (monsters.size() == 4) {
            Collections.sort(monsters, ElementComparator.forElement(statType));
            monsters.remove(monsters.size() - 1);
        }

        monsters.add(monster);
        // Listeners get a copy of the earlier list and the live list itself.
        listeners.onMonstersChanged(oldMonsters, monsters);
    }

    /** Get the sum of the affinity value of the given type for each monster on the team */
    public int totalStat(final Element affinity) {
        int i = 0;
        for (final Monster monster : monsters) {
            // An empty team gives 0.
            i += monster.getAffinity(affinity);
        }
        return i;
    }

    /** Remove a monster from the team */
    public void removeMonster(final Monster monster) {
        final List<Monster> oldMonsters = new ArrayList<Monster>(monsters);
        // Throws if the monster is not on the team; listeners are told only after a real removal.
        if (!monsters.remove(monster)) {
            throw new IllegalStateException();
        }
        listeners.onMonstersChanged(oldMonsters, monsters);
    }

    /**
     * Call to transfer the team over to the stored Team. Will only transfer monsters if the team is full at 4
     * monsters. Will throw an illegal state exception if this method is called but we have more team selected than should
     * be possible
     *
     * @return Whether or not the stored Team was updated with team members
     */
    public boolean onDone() {
        if (monsters.size() > 4) {
            throw new IllegalStateException();
        } else if (monsters.size() == 4) {
            storage.setMonsters(monsters);
            return true;
        }
        return false;
    }

    /** Set the team to contain the given monsters */
    public void setMonsters(final Collection<Monster> perm) {
        final Set<Monster> add = new HashSet<Monster>(perm);
        add.removeAll(monsters);
        final Set<Monster> remove = new HashSet<Monster>(monsters);
        remove.removeAll(perm);
        for (final Monster m : remove) {
            removeMonster(m);
        }
        for (final Monster m : add) {
            addMonster(m);
        }
    }
}
