package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;

/**
 * The settings of a tutorial chart, read from the "settings" map of its play step: whether a
 * missed note drains stamina ("stamina_miss") and a hit note gains it ("stamina_hit"), both on
 * unless the step turns them off.
 */
public class TutorialSettings {
    public final boolean staminaMiss;
    public final boolean staminaHit;

    public TutorialSettings(GdxMap<String, Object> from) {
        staminaMiss = !from.a("stamina_miss") || from.c("stamina_miss");
        staminaHit = !from.a("stamina_hit") || from.c("stamina_hit");
    }
}
