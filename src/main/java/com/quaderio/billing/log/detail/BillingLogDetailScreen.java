/*
 * Shows a single billing log entry by handing it to a detail presenter paired with its view, and
 * closes through the controller.
 */
package com.quaderio.billing.log.detail;

import com.quaderio.BillingLogDetailPresenter;
import com.quaderio.BillingLogDetailView;
import com.quaderio.billing.log.BillingLog;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

public final class BillingLogDetailScreen extends ControllerScreen<BillingLogDetailPresenter, BillingLogDetailPresenter.State, BillingLogDetailView> {
    public BillingLogDetailScreen(BillingLog.LogEntry entry) {
        super(new BillingLogDetailPresenter(entry), new BillingLogDetailView());
    }

    /**
     * Bound to the "close" key named in the annotation.
     */
    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onDone() {
        controller.close();
    }
}
