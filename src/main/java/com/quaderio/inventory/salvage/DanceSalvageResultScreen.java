/*
 * Popup screen listing the rewards from a successful salvage, pairing a RewardCarouselPresenter
 * with a RewardListPopup built from those rewards. The back action, the back key and the close key
 * all end in dismiss, which asks the controller to refresh the screen.
 */
package com.quaderio.inventory.salvage;

import com.badlogic.gdx.utils.Array;
import com.quaderio.RewardCarouselPresenter;
import com.quaderio.RewardListPopup;
import com.quaderio.ScreenTransition;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.vw.api.Reward;

/**
 * Displays the rewards of a successful salvage.
 */
@ScreenAnnotations.Transient
@ScreenAnnotations.Pausable
public class DanceSalvageResultScreen extends ControllerScreen<RewardCarouselPresenter, RewardCarouselPresenter.View, RewardListPopup> {
    public DanceSalvageResultScreen(Array<Reward> rewards) {
        super(new RewardCarouselPresenter(), new RewardListPopup(rewards));
    }

    /**
     * Sends the system back action through the same dismiss path as the back and close keys.
     */
    @Override
    public void handleBack() {
        onDone();
    }

    @Override
    public void onActivate() {
        super.onActivate();
    }

    @Override
    public void setFrame(ScreenTransition transition) {
        super.setFrame(transition);
    }

    @ScreenAnnotations.RequiredKeys(keys = "back")
    private void onDone() {
        dismiss();
    }

    private void dismiss() {
        controller.refreshScreen();
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onClose() {
        dismiss();
    }
}
