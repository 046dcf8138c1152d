/*
 * Tracks storage units and the monsters stored in each, keyed by monster uuid. storeMonster and
 * removeMonster act only on a unit registered through addUnit, matched by identity, and keep
 * currentCapacity equal to that unit's monster count; any other case throws.
 */
package com.quaderio.player.inventory.storage;

import com.quaderio.App;
import com.quaderio.MonsterStorageManager;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonsterStorage {

    public static class StorageUnit implements Serializable {
        public String name;
        public int maxCapacity, currentCapacity;
        /**
         * Transient, so Java serialization keeps only name and the two counts, not the stored
         * monsters.
         */
        public transient Map<String, Monster> monsters = new HashMap<>();

        public int getIndex() {
            // indexOf relies on equals, which StorageUnit does not override, so this is the
            // identity position in the manager's list, or -1 when the unit is absent.
            return App.getManager(MonsterStorageManager.class).getStorageUnits().indexOf(this);
        }
    }

    private final List<StorageUnit> units = new ArrayList<>();

    public void addUnit(StorageUnit unit) {
        units.add(unit);
    }

    public void clearUnits() {
        units.clear();
    }

    public List<StorageUnit> getUnits() {
        // Returns a read-only snapshot: later addUnit or clearUnits calls do not change it, but
        // the units inside are the same objects.
        return Collections.unmodifiableList(new ArrayList<>(units));
    }

    public void storeMonster(Monster monster, StorageUnit storage) {
        if (monster == null || storage == null) {
            throw new NullPointerException("Monster and storage must be non-null");
        }

        for (StorageUnit unit : units) {
            if (unit == storage) {
                if (unit.monsters.containsKey(monster.getUuid())) {
                    throw new IllegalStateException("Monster already exists in storage");
                }
                // currentCapacity counts stored monsters, so with maxCapacity 3 and
                // currentCapacity 3 a fourth store is refused.
                if (unit.currentCapacity >= unit.maxCapacity) {
                    throw new IllegalStateException("Storage is full");
                }
                unit.currentCapacity++;
                unit.monsters.put(monster.getUuid(), monster);
                return;
            }
        }
        throw new IllegalStateException(String.format("Could not find storageUnit: %s", storage));
    }

    public void removeMonster(Monster monster, StorageUnit storage) {
        if (monster == null || storage == null) {
            throw new NullPointerException("Monster and storage must be non-null");
        }

        for (StorageUnit unit : units) {
            if (unit == storage && unit.monsters.containsKey(monster.getUuid())) {
                unit.monsters.remove(monster.getUuid());
                unit.currentCapacity--;
                return;
            }
        }
        throw new IllegalStateException("Monster doesn't exist in storage.");
    }
}
