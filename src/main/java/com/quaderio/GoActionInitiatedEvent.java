/*
 * Carries a quest's go target across the event bus, with an optional quest id.
 * PendingGoJoinListener posts it with only the go info and quest id, which leaves context null and
 * attempts at zero.
 */
package com.quaderio;

import com.quaderio.quests.Quest;

/**
 * Event notifying a go action has been initiated.
 */
public class GoActionInitiatedEvent extends Event {
    public final Quest.GoInfo go;
    public final String questId;
    public boolean handled;

    /**
     * No constructor sets callback, so it stays null unless it is assigned after construction.
     */
    public Task.Consumer1 callback;
    public Task context;

    public int attempts;

    public GoActionInitiatedEvent(Quest.GoInfo go) {
        this(go, null, null, 0);
    }

    public GoActionInitiatedEvent(Quest.GoInfo go, String questId) {
        this(go, questId, null, 0);
    }

    public GoActionInitiatedEvent(Quest.GoInfo go, String questId, Task context, int attempts) {
        this.go = go;
        this.questId = questId;
        this.context = context;
        this.attempts = attempts;
    }

    @Override
    public String toString() {
        return "<GoActionInitiated questId=" + questId + " go=" + go + "/>";
    }
}
