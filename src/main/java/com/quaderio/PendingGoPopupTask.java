/*
 * Scheduled task that shows a popup with a "go" action screen. When triggered, that screen calls
 * back into the join listener to post the go action with the saved hash and info.
 */
package com.quaderio;

import com.quaderio.quests.Quest;
import com.quaderio.vw.popups.PopupDisplaySystem;

class PendingGoPopupTask extends Scheduler.DisposeTask {
    final PendingGoJoinListener outer;
    final String hash;
    final Quest.GoInfo info;

    PendingGoPopupTask(final PendingGoJoinListener outer, final String hash, final Quest.GoInfo info) {
        this.outer = outer;
        this.hash = hash;
        this.info = info;
    }

    @Override
    public void run() {
        App.getEventBus().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.ActionScreen.create(() -> outer.postGoAction(hash, info), "go")));
    }
}
