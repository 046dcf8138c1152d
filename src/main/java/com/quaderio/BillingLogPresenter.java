/*
 * Gives the billing log list its entries, read from the BillingLog manager each time they are
 * asked for. It also opens the detail screen for one entry. No state is kept here between calls.
 */
package com.quaderio;

import com.quaderio.billing.log.BillingLog;
import com.quaderio.billing.log.detail.BillingLogDetailScreen;

import java.util.List;

/**
 * Lists the entries of the billing log, newest first, and opens the detail of one entry.
 */
public class BillingLogPresenter extends ControllerBase<BillingLogPresenter.State> {
    public interface State extends ControllerBase.ControllerState {
    }

    public BillingLogPresenter() {
        super(App.getInstance());
    }

    public List<BillingLog.LogEntry> getEntries() {
        // Entries are read fresh from the manager on every call, already sorted.
        return App.getManager(BillingLog.class).getSortedEntries();
    }

    public void openEntry(BillingLog.LogEntry entry) {
        // Pushes the detail screen of this entry with a fade-in, and runs the transition sequence
        // right away.
        App.getStageManager().pushScreenWithTransition(null, new BillingLogDetailScreen(entry), new FadeInTransition()).runSequence();
    }

    public void close() {
        refreshScreen();
    }

    @Override
    public void onAttach() {
    }
}
