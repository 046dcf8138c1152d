/*
 * Holds attack, hp and recovery read from a map's nested "stats" entry, and reports the largest of
 * the three as power.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

public class CombatStats {
    public final float attack;
    public final float hp;
    public final float recovery;

    public static CombatStats fromMap(GdxMap<String, Object> map) {
        map = map.g("stats");
        // No stats entry gives null rather than an object.
        if (map == null) {
            return null;
        }

        final float attack = map.d("attack");
        // Takes "hp" when map.a reports it, otherwise "max_hp".
        final float hp = map.d(map.a("hp") ? "hp" : "max_hp");
        final float recovery = map.d("recovery");
        return new CombatStats(attack, hp, recovery);
    }

    private CombatStats(float attack, float hp, float recovery) {
        this.attack = attack;
        this.hp = hp;
        this.recovery = recovery;
    }

    public float getPower() {
        return MathUtil.max(attack, hp, recovery);
    }
}
