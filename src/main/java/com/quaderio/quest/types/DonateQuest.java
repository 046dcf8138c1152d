/*
 * Monster quest with overall at and goal counters plus a per-monster list of needed and donated
 * counts.
 */
package com.quaderio.quest.types;

import com.badlogic.gdx.utils.Array;

public class DonateQuest extends MonsterQuest {
    public static class MonsterDonation {
        public String monsterId;
        public int needed;
        public int donated;
    }

    public int at;
    public int goal;

    public Array<MonsterDonation> monsters;
}
