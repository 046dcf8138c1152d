/*
 * Holds a monster's stats, each wrapped in a SecureInt and filled from a map, and keeps its own
 * ObjectMap that receives the source map at construction and is returned by getMap. Getters for
 * attack, health and recovery add the plus stats to the base value, while the bonus and plus-level
 * getters return stored values unchanged; MonsterEvolveStats builds on this class.
 */
package com.quaderio.player.inventory;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.util.SecureInt;

import java.io.Serializable;

public class MonsterStats implements Serializable {
    public SecureInt attack;
    public SecureInt attackBonus;

    private SecureInt attackPlusBonus;
    private SecureInt attackPlusLevel;
    private SecureInt health;
    private SecureInt healthBonus;

    private SecureInt healthPlusBonus;
    private SecureInt healthPlusLevel;
    /**
     * Created per instance even through the protected constructor, so getMap never returns null.
     */
    private final ObjectMap<String, Object> map = new ObjectMap<>();

    private SecureInt recovery;

    private SecureInt recoveryBonus;

    private SecureInt recoveryPlusBonus;

    private SecureInt recoveryPlusLevel;

    @Deprecated
    private int pr;

    @Deprecated
    private Integer prBonus;

    /**
     * Leaves every SecureInt field null, pr at 0 and prBonus null.
     */
    protected MonsterStats() {

    }

    public MonsterStats(final ObjectMap<String, Object> map) {
        this.map.a(map);

        attack = new SecureInt(map.e("attack"));
        // The "health" key is used when the guard on it holds, otherwise "max_hp"; the bonus below
        // chooses between "health_bonus" and "max_hp_bonus" the same way.
        health = new SecureInt(map.e(map.a("health") ? "health" : "max_hp"));
        recovery = new SecureInt(map.e("recovery"));

        attackBonus = new SecureInt(map.e("attack_bonus"));
        healthBonus = new SecureInt(map.e(map.a("health_bonus") ? "health_bonus" : "max_hp_bonus"));
        recoveryBonus = new SecureInt(map.e("recovery_bonus"));

        // A missing power rating reads as 0, but a missing bonus stays null so callers can tell
        // absent from zero.
        pr = map.a("pr") ? map.e("pr") : 0;
        prBonus = map.a("pr_bonus") ? map.e("pr_bonus") : null;

        attackPlusLevel = new SecureInt(map.e("attack_plus_level"));
        attackPlusBonus = new SecureInt(map.e("attack_plus_stats"));

        healthPlusLevel = new SecureInt(map.e("max_hp_plus_level"));
        healthPlusBonus = new SecureInt(map.e("max_hp_plus_stats"));

        recoveryPlusLevel = new SecureInt(map.e("recovery_plus_level"));
        recoveryPlusBonus = new SecureInt(map.e("recovery_plus_stats"));
    }

    public Integer getAttack() {
        // Base plus the plus stats, e.g. 120 and 15 give 135; attackBonus is not added, and the
        // int sum is boxed.
        return attack.intValue() + attackPlusBonus.intValue();
    }

    public Integer getAttackBonus() {
        return attackBonus.intValue();
    }

    public int getAttackPlusLevel() {
        return attackPlusLevel.intValue();
    }

    public Integer getHealth() {
        return health.intValue() + healthPlusBonus.intValue();
    }

    public Integer getHealthBonus() {
        return healthBonus.intValue();
    }

    public int getHealthPlusLevel() {
        return healthPlusLevel.intValue();
    }

    public ObjectMap<String, Object> getMap() {
        // Returns the held map itself, so changes by the caller alter this object's map.
        return map;
    }

    /**
     * Gets the power rating
     */
    public int getPowerRating() {
        return pr;
    }

    /**
     * Gets the power rating bonus, or null if none was given
     */
    public Integer getPowerRatingBonus() {
        return prBonus;
    }

    public Integer getRecovery() {
        return recovery.intValue() + recoveryPlusBonus.intValue();
    }

    public Integer getRecoveryBonus() {
        return recoveryBonus.intValue();
    }

    public int getRecoveryPlusLevel() {
        return recoveryPlusLevel.intValue();
    }
}
