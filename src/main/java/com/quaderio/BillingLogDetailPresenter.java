/*
 * Hands the view the formatted time, text and raw data of one billing log entry, which must be
 * non-null, as soon as the view attaches.
 */
package com.quaderio;

import com.quaderio.billing.log.BillingLog;

/**
 * Hands one billing log entry to the detail view.
 */
public class BillingLogDetailPresenter extends ControllerBase<BillingLogDetailPresenter.State> {
    public interface State extends ControllerBase.ControllerState {
        void setEntry(String time, String text, String data);
    }

    private final BillingLog.LogEntry entry;

    public BillingLogDetailPresenter(BillingLog.LogEntry entry) {
        super(App.getInstance());
        this.entry = Preconditions.checkNotNull(entry);
    }

    public void close() {
        refreshScreen();
    }

    @Override
    public void onAttach() {
        // No view means nothing is shown. The raw data may be null here, and the view shows it as
        // empty.
        if (state != null) {
            state.setEntry(BillingLogModels.formatTime(entry.time), entry.data.text, entry.data.data);
        }
    }
}
