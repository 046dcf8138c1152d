package com.quaderio;

/**
 * Handlers of quest battles for the app's BattleSystem.
 */
public final class QuestBattleHandlers {
    public static final BattleSystem.Handler DEFAULT = new BattleSystem.Handler() {
    };

    private QuestBattleHandlers() {
    }
}
