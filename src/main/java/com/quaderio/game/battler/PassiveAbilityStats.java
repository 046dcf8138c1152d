/*
 * Holds one passive ability's stats, read from an ObjectMap by key in the public constructor. The
 * source map is kept, so copyMap and toString reflect every entry, not just the extracted fields.
 * Instances order by level through compareTo.
 */
package com.quaderio.game.battler;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.Serializable;

public class PassiveAbilityStats implements Serializable, Comparable {
    public final String name;
    public final String description;
    public final Array<ObjectMap<String, Object>> effects;
    public final ObjectMap<String, Object> conditions;
    public final String icon;
    public final int stars;
    public final int level;
    public final int maxLevel;
    public int zodiacRequirement;
    public int elementRequirement;
    public int levelRequirement;
    public String eventDescription;
    private final ObjectMap<String, Object> map;

    @Override
    public int compareTo(Object o) {
        // Ascending by level; comparing with anything that is not a PassiveAbilityStats throws
        // ClassCastException.
        return compareLevel((PassiveAbilityStats) o);
    }

    public PassiveAbilityStats(ObjectMap<String, Object> map) {
        this.name = map.i("name");
        this.description = map.i("description");
        this.effects = map.n("effects");
        this.conditions = map.g("conditions");
        this.icon = map.i("icon");
        this.stars = map.e("stars");
        this.level = map.e("level");
        this.maxLevel = map.e("max_level");
        this.zodiacRequirement = map.e("zodiac_req");
        this.elementRequirement = map.e("element_req");
        this.levelRequirement = map.e("level_req");
        this.map = map;
    }

    /**
     * Leaves every final field null or 0; the requirement fields default to 0 and eventDescription
     * to null.
     */
    private PassiveAbilityStats() {
        this.name = null;
        this.description = null;
        this.effects = null;
        this.conditions = null;
        this.icon = null;
        this.stars = 0;
        this.level = 0;
        this.maxLevel = 0;
        this.map = null;
    }

    public int compareLevel(PassiveAbilityStats stats) {
        // The sign of the difference gives the order: level 3 against level 5 returns -2, so the
        // level-3 ability sorts first.
        return this.level - stats.level;
    }

    /**
     * Returns a new map, so callers can change it without touching the stored map; the values
     * themselves are shared.
     */
    public ObjectMap<String, Object> copyMap() {
        ObjectMap<String, Object> result = new ObjectMap<String, Object>();
        result.putAll(this.map);
        return result;
    }

    @Override
    public String toString() {
        return copyMap().toString();
    }
}
