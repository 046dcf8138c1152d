/*
 * Extends the base monster stats with evolution and experience figures, all final and fixed at
 * construction.
 */
package com.quaderio.player.inventory;

import com.badlogic.gdx.utils.ObjectMap;

public class MonsterEvolveStats extends MonsterStats {
    public final int perfection;
    public final int currentLevelExperience;
    public final int experience;
    public final int nextLevelExperience;
    public final int level;
    public final int attackPerfect;
    public final int maxHpPerfect;
    public final int recoveryPerfect;

    public MonsterEvolveStats(ObjectMap<String, Object> map) {
        // Base stats are read from the same map first; the fields below then take values from
        // calls keyed by snake_case names, with xp, xp_current and xp_next feeding the experience
        // fields.
        super(map);

        perfection = map.e("perfection");
        currentLevelExperience = map.e("xp_current");
        experience = map.e("xp");
        nextLevelExperience = map.e("xp_next");
        level = map.e("level");
        attackPerfect = map.e("attack_perfect");
        maxHpPerfect = map.e("max_hp_perfect");
        recoveryPerfect = map.e("recovery_perfect");
    }

    @SuppressWarnings ("unused")
    private MonsterEvolveStats() {
        this.perfection = 0;
        this.currentLevelExperience = 0;
        this.experience = 0;
        this.nextLevelExperience = 0;
        this.level = 0;
        this.attackPerfect = 0;
        this.maxHpPerfect = 0;
        this.recoveryPerfect = 0;
    }
}
