/*
 * Builds the dancer roster from the maps given for "dancers" in a song, giving each dancer the
 * position at which it was read as its index. Each `Dancer` copies ids, level values and power
 * from its map and builds its active skill and optional passive. It takes its affinity from the
 * battler registry entry for its id. When the registry or that entry is missing, it logs an error
 * and uses MELODY.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.app.Affinity;
import com.quaderio.debug.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DancerList implements DancerGroup {
    private final List<DancerGroup.Dancer> dancers;

    private DancerList(List<DancerGroup.Dancer> dancers) {
        // Callers get a read-only view. `Collections.unmodifiableList` wraps the list rather than
        // copying it, and `load` keeps no other reference to it.
        this.dancers = Collections.unmodifiableList(dancers);
    }

    public static DancerList load(BattlerRegistry battlerRegistry, GdxMap<String, Object> song) {
        List<DancerGroup.Dancer> dancers = new ArrayList<>();
        // Post-incremented once per entry, so the first dancer gets 0, the second 1, and so on,
        // matching its position in the returned list.
        int index = 0;
        for (GdxMap<String, Object> dancer : song.h("dancers")) {
            dancers.add(Dancer.load(battlerRegistry, dancer, index++));
        }

        return new DancerList(dancers);
    }

    public @Override
    List<DancerGroup.Dancer> getDancers() {
        return dancers;
    }

    public static class Dancer implements DancerGroup.Dancer {
        private Skill skill;
        private String id, inventoryId;
        private int index, level, maxLevel, power;
        private Affinity affinity;
        /**
         * Null whenever `PassiveSkill.create` was handed null.
         */
        private Passive passive;

        public static Dancer load(BattlerRegistry battlerRegistry, GdxMap<String, Object> data, int index) {
            Dancer dancer = new Dancer();
            dancer.inventoryId = data.i("inventory_id");
            dancer.id = data.i("id");
            dancer.skill = SkillLoader.load(data.g("active"));
            dancer.passive = PassiveSkill.create(data.g("passive"));
            dancer.index = index;
            dancer.level = data.e("level");
            dancer.maxLevel = data.e("max_level");
            dancer.power = data.e("affinity_power");

            // Fall back on MELODY when the battler cannot be resolved
            if (battlerRegistry != null) {
                final BattlerDefinition battler = battlerRegistry.getBattler(dancer.id);
                // A registry that exists but has no entry for this id also ends in MELODY; the
                // logged error includes the dancer id.
                if (battler != null) {
                    dancer.affinity = Affinity.resolve(battler.getElement());
                } else {
                    Log.logErrorArgs("Unable to find Battler for dancerId=%s, assuming MELODY", dancer.id);
                    dancer.affinity = Affinity.MELODY;
                }
            } else {
                Log.logErrorArgs("BattlerDatabase is not available, assuming melody");
                dancer.affinity = Affinity.MELODY;
            }
            return dancer;
        }


        public @Override
        Skill getSkill() {
            return skill;
        }

        public @Override
        Affinity getAffinity() {
            return this.affinity;
        }

        public @Override
        String getId() {
            return id;
        }

        public @Override
        int getIndex() {
            return index;
        }

        public @Override
        String getInventoryId() {
            return inventoryId;
        }

        static class PassiveSkill implements Passive {
            private String id;
            private GdxMap<String, Object> data;

            private PassiveSkill() {
            }

            /**
             * Returns null for null input instead of an empty passive, so anything reading the
             * passive must allow for null.
             */
            private static PassiveSkill create(GdxMap<String, Object> data) {
                PassiveSkill passive;
                if (data != null) {
                    passive = new PassiveSkill();
                    passive.id = data.i("id");
                    passive.data = data.g("data");
                } else {
                    passive = null;
                }
                return passive;
            }

        }
    }
}
