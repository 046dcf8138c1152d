/*
 * Shows the out-of-energy prompt, built from one RequestPromptData that the presenter and the
 * popup share. The action button submits through the presenter, and the close button or back
 * closes it.
 */
package com.quaderio.ui.popups.crew;

import com.quaderio.OutOfEnergyPopup;
import com.quaderio.OutOfEnergyPresenter;
import com.quaderio.OutOfEnergyView;
import com.quaderio.RequestPromptData;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Standalone
@ScreenAnnotations.Bounded
public class OutOfEnergyPopupScreen extends ControllerScreen<OutOfEnergyPresenter, OutOfEnergyView, OutOfEnergyPopup> {
    /**
     * Kept so that after each submit the popup can be updated from the data's allowRequest flag.
     */
    private final RequestPromptData popupData;

    public OutOfEnergyPopupScreen(RequestPromptData popupData) {
        super(new OutOfEnergyPresenter(popupData), new OutOfEnergyPopup(popupData));
        this.popupData = popupData;
    }

    @Override
    public void handleBack() {
        // The base back handling runs first, then the presenter closes.
        super.handleBack();
        controller.close();
    }

    @ScreenAnnotations.RequiredKeys("actionButton")
    private void onDone() {
        controller.submit();
        layout.setRequestAllowed(popupData.allowRequest);
    }

    @ScreenAnnotations.RequiredKeys("closeButton")
    private void onCloseClicked() {
        controller.close();
    }
}
