/*
 * Keeps one pending go request, made of a place and a quest hash. Construction registers a
 * quests-updated listener that resolves the request, and dispose removes that listener.
 */
package com.quaderio;

import com.quaderio.quests.Quest;

public class PendingGoHandler implements Disposable {
    PendingGo pending;

    public PendingGoHandler() {
        registerJoinListener();
    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
    }

    final Quest.GoInfo findGoInfo(final PendingGo pending) {
        for (Quest q : App.getManager(QuestRegistry.class).getQuests()) {
            // The first quest whose id equals the hash wins; the method returns null when none
            // match.
            if (ObjectUtils.equals(pending.hash, q.id))
                return q.go;
        }
        return null;
    }

    private EventListener<QuestRegistry.QuestsUpdatedEvent> createJoinListener() {
        return new PendingGoJoinListener(this);
    }

    private void registerJoinListener() {
        App.getEventBus().register(this, QuestRegistry.QuestsUpdatedEvent.class, createJoinListener());
    }

    class PendingGo {
        public String place;
        public String hash;
    }
}
