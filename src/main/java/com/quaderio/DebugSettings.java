package com.quaderio;

/**
 * Switches that the debug keys flip at run time.
 */
public final class DebugSettings {
    /** Whether the debug confirmation stays shown; toggled by a debug key. */
    public static boolean showPersistent;

    /** Whether quest rows show the quest id over their picture. */
    public static boolean showQuestIds;

    private DebugSettings() {
    }
}
