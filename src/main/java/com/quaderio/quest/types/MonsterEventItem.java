/*
 * Quest event describing a featured monster: its id and stat values, display text, an image URL
 * and a gacha block with its own text and type.
 */
package com.quaderio.quest.types;

import com.quaderio.quests.QuestEvent;

import java.io.Serializable;

public class MonsterEventItem extends QuestEvent {
    public static class EventMonsterStat implements Serializable {
        public String id;
        public int pr;
        public int health;
        public int attack;
        public int recovery;
    }

    public static class Gacha implements Serializable {
        public String text;
        public String type;
    }

    public EventMonsterStat monster;
    public String text;
    public String imageUrl;
    public Gacha gacha;
}
