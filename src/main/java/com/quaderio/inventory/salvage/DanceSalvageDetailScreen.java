/*
 * Screen showing salvage details for a model, pairing a SalvagePresenter with a
 * MonsterSalvageScreen layout. Pressing the salvage button disables back and asks the controller
 * to salvage; the controller's callback, or a SalvageFailed event that also hides the spinner,
 * decides when back works again. On SalvageSucceeded it starts an animation screen, which is
 * handed the step that shows the rewards.
 */
package com.quaderio.inventory.salvage;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.InstantEvent;
import com.quaderio.MonsterSalvageScreen;
import com.quaderio.PopupReadiness;
import com.quaderio.SalvageDetailModel;
import com.quaderio.SalvagePresenter;
import com.quaderio.SalvageService;
import com.quaderio.SlideInTransition;
import com.quaderio.inventory.salvage.ui.animation.DanceSalvageAnimationScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.util.Direction;

/**
 * {@link DanceSalvageDetailScreen} displays salvage details for a given {@link SalvageDetailModel}
 */
@ScreenAnnotations.Transient
public class DanceSalvageDetailScreen extends ControllerScreen<SalvagePresenter, SalvagePresenter.SalvageView, MonsterSalvageScreen> {
    private final BaseScreen owner;
    /**
     * Starts true, so back works until a salvage is requested.
     */
    private boolean dismissable = true;

    public DanceSalvageDetailScreen(BaseScreen owner, SalvageDetailModel model) {
        super(new SalvagePresenter(model), new MonsterSalvageScreen(model));
        this.owner = owner;
    }

    @Override
    public void handleBack() {
        // While a salvage is running, back presses are ignored instead of leaving the screen.
        if (dismissable) {
            super.handleBack();
        }
    }

    private void showResult(SalvageService.SalvageSucceeded salvageSucceeded) {
        PopupReadiness.show(this, new DanceSalvageResultScreen(salvageSucceeded.rewards), new SlideInTransition(Direction.UP));
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onDone() {
        this.controller.refreshScreen();
    }

    /**
     * Starts the salvage; back stays disabled until the presenter's callback reports back.
     */
    @ScreenAnnotations.RequiredKeys(keys = "salvageButton")
    private void onSalvageButton() {
        dismissable = false;
        // The callback's boolean decides whether back is enabled again; if it passes false, the
        // screen stays locked.
        controller.salvage((completed) -> setDismissable(completed));
    }

    /**
     * Request to {@link SalvageService} failed to be delivered.
     */
    @ScreenAnnotations.ThreadedCall(listener = SalvageService.SalvageFailed.class)
    private void onSalvageStarted() {
        controller.hideSpinner();
        setDismissable(true);
    }

    /**
     * Salvage succeeded and the result animation should be played.
     */
    @ScreenAnnotations.ThreadedCall(listener = SalvageService.SalvageSucceeded.class)
    private void playResultAnimation(SalvageService.SalvageSucceeded salvageSucceeded) {
        // showResult is passed to the animation screen as a callback, so the reward popup appears
        // only when that screen runs it.
        App.getStageManager().transition(null, new DanceSalvageAnimationScreen(() -> showResult(salvageSucceeded), layout), new InstantEvent()).start();
    }

    private void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }
}
