/*
 * Static access to stat data through two stored suppliers; each getter asks its supplier anew on
 * every call, and a call while that supplier is null throws NullPointerException.
 */
package com.quaderio;

public final class StatProviders {

    private static Task.Producer<MonsterImages[]> statsSupplier;
    private static Task.Producer<MonsterImages> defaultStatSupplier;

    public static MonsterImages[] getStats() {
        return statsSupplier.get();
    }

    public static MonsterImages getDefaultStat() {
        return defaultStatSupplier.get();
    }
}
