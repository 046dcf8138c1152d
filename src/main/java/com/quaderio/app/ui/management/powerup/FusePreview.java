/*
 * Serializable data for a fuse preview: a list of monsters, each with a fuse cost, an inventory id
 * and a stats block, plus an XP curve and a maximum XP held as a string.
 */
package com.quaderio.app.ui.management.powerup;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

public class FusePreview implements Serializable {
    public Array<FuseMonster> monsters;
    public int[] xpCurve;
    String xpMax;

    public static class FuseMonsterStats implements Serializable {
        public int attack;
        public int level;
        public int maxHp;
        public float passiveChance;
        public float plusChance;
        public int recovery;
        public int xp;
    }

    public static class FuseMonster implements Serializable {
        public int fuseCost;
        public String inventoryId;
        public FuseMonsterStats stats;
    }
}
