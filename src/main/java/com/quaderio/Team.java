/*
 * A team of exactly four monsters with distinct uuids, plus a managed flag. The constructor and
 * setMonsters both enforce the size and uniqueness. setManaged and setMonsters notify the
 * TeamListener proxy only when something really changes, and return whether it did. The monster
 * list stays private and is exposed only read-only.
 */
package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Team extends ListenerProxy<TeamListener> {
    private final Log log = new Log(getClass(), true, true, true);
    private final List<Monster> monsters;
    private boolean managed;

    /**
     * Position-sensitive: the same monsters in another order count as different. Lists of unequal
     * size are rejected, which setMonsters never triggers because both lists hold four.
     */
    private static boolean hasSameMonsters(final List<Monster> left, final List<Monster> right) {
        if (left.size() != right.size()) {
            throw new IllegalArgumentException();
        }
        final int size = left.size();

        for (int i = 0; i < size; ++i) {
            if (!left.get(i).getUuid().equals(right.get(i).getUuid())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Pairwise check that judges duplicates by uuid rather than by object identity.
     */
    private static boolean hasUniqueMonsters(final List<Monster> monsters) {
        final int size = monsters.size();

        for (int i = 0; i < size; ++i) {
            for (int j = i + 1; j < size; ++j) {
                if (monsters.get(i).getUuid().equals(monsters.get(j).getUuid())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Creates a Team
     *
     * @param monsters exactly 4 monsters, all with unique uuids.
     */
    public Team(final List<Monster> monsters, final boolean managed) {
        if (monsters.size() != 4) {
            throw new IllegalArgumentException(monsters.toString());
        }
        if (!hasUniqueMonsters(monsters)) {
            throw new IllegalArgumentException();
        }
        // Copied so later edits to the caller's list cannot bypass the checks.
        this.monsters = new ArrayList<>(monsters);
        this.managed = managed;
    }

    /**
     * Reports the managed flag.
     */
    public boolean onDone() {
        return managed;
    }

    public boolean setManaged(final boolean managed) {
        if (this.managed != managed) {
            log.verboseFormat("setManaged(%b)", managed);
            this.managed = managed;
            // Listeners are notified after the field is updated, so a listener reading the team
            // sees the new value.
            listeners.onManagedChanged(this, managed);
            return true;
        }
        return false;
    }

    public int getTotalFor(final Element element) {
        int total = 0;
        for (Monster monster : monsters) {
            // Sums the four monsters' affinities for the element; for example, 2, 0, 5 and 1 total
            // 8.
            total += monster.getAffinity(element);
        }
        return total;
    }

    public boolean hasMonster(final Monster monster) {
        return monsters.contains(monster);
    }

    /**
     * @return an unmodifiable list of the monsters in this team
     */
    public List<Monster> getMonsters() {
        return Collections.unmodifiableList(monsters);
    }

    /**
     * Sets the monsters of this team
     *
     * @param monsters2 must have 4 unique monsters
     */
    public boolean setMonsters(List<Monster> monsters2) {
        if (monsters2.size() != 4) {
            throw new IllegalArgumentException(monsters2.toString());
        }
        if (!hasUniqueMonsters(monsters2)) {
            throw new IllegalArgumentException();
        }
        // Reordering the same four monsters counts as a change.
        if (!hasSameMonsters(monsters, monsters2)) {
            // The old contents are copied before clearing, so listeners receive the previous
            // order.
            final ArrayList<Monster> old = new ArrayList<>(monsters);
            monsters.clear();
            monsters.addAll(monsters2);
            listeners.onMonstersChanged(this, old);
            return true;
        }
        return false;
    }
}
