/*
 * Lists the billing log with a presenter and view. Once created, the layout receives a model built
 * from the controller, and the "close" key closes the screen.
 */
package com.quaderio.billing.log.list;

import com.quaderio.BillingLogModels;
import com.quaderio.BillingLogPresenter;
import com.quaderio.BillingLogView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

public final class BillingLogScreen extends ControllerScreen<BillingLogPresenter, BillingLogPresenter.State, BillingLogView> {
    public BillingLogScreen() {
        super(new BillingLogPresenter(), new BillingLogView());
    }

    @Override
    public void create() {
        // Base creation runs first; the model is then built from the controller and set on the
        // layout.
        super.create();

        layout.setModel(BillingLogModels.create(controller));
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onDone() {
        controller.close();
    }
}
