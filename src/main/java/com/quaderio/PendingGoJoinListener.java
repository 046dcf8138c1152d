/*
 * On each quests update, turns the handler's pending go into a delayed popup if the player is in
 * the pending place. The popup's action later posts a GoActionInitiatedEvent.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.quests.Quest;
import com.quaderio.settings.PlaceManager;

class PendingGoJoinListener implements EventListener<QuestRegistry.QuestsUpdatedEvent> {
    final PendingGoHandler handler;

    PendingGoJoinListener(PendingGoHandler outer) {
        this.handler = outer;
    }

    @Override
    public void onEvent(final QuestRegistry.QuestsUpdatedEvent questUpdate) {
        if (this.handler.pending == null) {
            return;
        }
        final String current = App.getManager(PlaceManager.class).getPlace();
        // A place mismatch returns early and keeps the pending request for a later update.
        if (!ObjectUtils.equals(current, this.handler.pending.place)) {
            return;
        }
        final String hash = this.handler.pending.hash;
        final Quest.GoInfo info = this.handler.findGoInfo(this.handler.pending);
        // The request is cleared before the type checks, so a missing or rejected go info is
        // dropped rather than retried on the next update.
        this.handler.pending = null;
        if (info == null)
            return;
        if (info.type.equals("place")) {
            AppUtils.logNonFatal(new RuntimeException("The pending go hash on room join should not be type 'go'."));
            return;
        }
        Scheduler.runAfter(new PendingGoPopupTask(this, hash, info), 0.25f);
    }

    final void postGoAction(final String s, final Quest.GoInfo e) {
        App.getEventBus().post(new GoActionInitiatedEvent(e, s));
    }
}
