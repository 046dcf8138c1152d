package com.quaderio;

/**
 * Handlers of event battles for the app's BattleSystem.
 */
public final class EventBattleHandlers {
    public static final BattleSystem.Handler DEFAULT = new BattleSystem.Handler() {
    };

    private EventBattleHandlers() {
    }
}
