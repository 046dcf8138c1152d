/*
 * Holds a from and a to snapshot of a monster's level and experience. Each Segment is built from a
 * PlayerMonster, from a BattlerDefinition for a monster the player does not own, or copied from
 * another Segment. level, exp, expCap and bonus are mutable, and the rest are fixed at
 * construction.
 */
package com.quaderio;

import com.quaderio.dance.app.Affinity;
import com.quaderio.debug.Log;
import com.quaderio.player.inventory.PlayerMonster;

public class MonsterSegments {
    final Segment from, to;

    /**
     * numSubSegments is accepted but not read here.
     */
    public MonsterSegments(int numSubSegments, Segment pre, Segment post) {
        from = Preconditions.c(pre);
        to = Preconditions.c(post);
    }

    /** A partial animatable monster. It can be created from an actual PlayerMonster or from a battlerDefinition(potential
     * player mon). */
    public static class Segment {
        public final String uuid;
        public final String displayName;
        public int level;
        public final int maxLevel;
        public int exp, expCap, bonus;
        public final Element image;

        /**
         * Copies field by field; image is the same reference, not a new copy.
         */
        public Segment(Segment other) {
            uuid = other.uuid;
            displayName = other.displayName;
            level = other.level;
            maxLevel = other.maxLevel;
            exp = other.exp;
            expCap = other.expCap;
            bonus = other.bonus;
            image = other.image;
        }

        /**
         * bonus is read by the affinity's symbol, so the same monster gives different bonuses per
         * Affinity.
         */
        public Segment(PlayerMonster monster, Affinity monsterType) {
            uuid = monster.uuid;
            displayName = monster.getId();

            level = monster.getLevel();
            maxLevel = monster.getMaxLevel();
            exp = monster.getExperience();
            expCap = monster.getNextLevelExperience();

            image = monster.getElement();

            PlayerMonsterParams dataSource = monster.getDataSource();
            // The data source is built only once and stored on the monster, so later segments for
            // that monster reuse it.
            if (dataSource == null) {
                dataSource = AffinityMonsterDataMap.fromMonster(monster);
                monster.setDataSource(dataSource);
            }
            bonus = (Integer) dataSource.get(monsterType.getSymbol());
            Log.logI("Creating segment for %s. exp: %d level: %d", monster, monster.getExperience(), monster.getLevel());
        }

        /**
         * Without unlock, level is 2 of 4 with exp 0, and expCap is 100 for two sub-segments or
         * 200 otherwise.
         */
        public Segment(BattlerDefinition battlerDef, boolean segmentToUnlock, int numSubSegments) {
            // This is a non-instanced version of a PlayerMonster
            uuid = battlerDef.battlerId;
            displayName = battlerDef.battlerId;
            level = 2;
            maxLevel = 4;
            exp = 0;
            bonus = 0;
            expCap = (numSubSegments == 2) ? 100 : 200;
            image = battlerDef.getElement();

            // With unlock and two sub-segments the result is level 3, exp 150 of 200 and bonus
            // 100; with any other count it is level 2 with exp 150 of 200 and bonus 0.
            if (segmentToUnlock) {
                exp = 150;
                expCap = 200;
                if (numSubSegments == 2) {
                    level++;
                    bonus += 100;
                }
            }
        }
    }
}
