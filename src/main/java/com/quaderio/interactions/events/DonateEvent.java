/*
 * Donation event data holding two arrays of Donatable entries, monsters and items, plus counters
 * and a gacha string. Both nested classes expose their public fields through the Donatable
 * getters, so callers can treat monsters and items alike. A monster's points come from its field,
 * while an item's points are fixed.
 */
package com.quaderio.interactions.events;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

public class DonateEvent extends BasicEvent {
    public static class DonateMonster implements Donatable, Serializable {
        public String monsterId;
        public int goal;
        public int points;

        @Override
        public Type getType() {
            return Type.MONSTER;
        }

        @Override
        public String getId() {
            return monsterId;
        }

        @Override
        public int getGoal() {
            return goal;
        }

        @Override
        public int getPoints() {
            return points;
        }
    }

    public static class DonateItem implements Donatable, Serializable {
        public String id;
        public int goal;

        @Override
        public Type getType() {
            return Type.ITEM;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public int getGoal() {
            return goal;
        }

        /**
         * Items have no points field, so every DonateItem reports a fixed value of 1.
         */
        @Override
        public int getPoints() {
            return 1;
        }
    }

    public Array<DonateMonster> monsters;
    public Array<DonateItem> monsterItems;
    public int at;
    public int sets;
    public int stones;
    public String gacha;
}
