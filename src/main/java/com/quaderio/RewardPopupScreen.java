/*
 * Drives a reward popup from a RewardPopupInfo. When attached, it pushes the countdown, message
 * and action visibility into the Callbacks state, then reacts to action and cancel presses.
 * Cancelling takes two presses when a cancel confirmation text exists, tracked by cancelConfirmed.
 * Showing, hiding, actions and cancels are each reported to TrackingManager.
 */
package com.quaderio;

import com.quaderio.player.items.Price;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.TimeUtils;

/**
 * Controller for a configurable reward popup.
 */
public class RewardPopupScreen extends ControllerBase<RewardPopupScreen.Callbacks> {

    private final RewardPopupInfo info;
    /**
     * Set by the first cancel press that shows the confirmation, so the next press really cancels.
     */
    private boolean cancelConfirmed;

    public RewardPopupScreen(App app, RewardPopupInfo info) {
        super(app);
        this.info = Preconditions.checkNotNull(info);
    }

    @Override
    public void onAttach() {
        if (state != null) {
            if (info.countdown != null) {
                state.setCountdown(info.countdown);
            }

            // A price counts only when positive. With price 0 and a gacha action, the gacha
            // message is shown; with price 50, the price message is shown whatever the action.
            if (info.actionPrice == null || info.actionPrice.amount <= 0) {
                if (info.action != null) {
                    switch (info.action.type) {
                        case "gacha_show":
                        case "gacha_spin":
                            state.showGachaMessage(info.actionText);
                            break;
                        default:
                            state.setMessage(info.actionText);
                            break;
                    }
                }
            } else {
                state.setPriceMessage(info.actionText, info.actionPrice);
            }

            boolean actionVisible = false;
            // The action is hidden only when there is no action and no positive price, for example
            // price 0 and no action.
            if (info.action != null || (info.actionPrice != null && info.actionPrice.amount > 0)) {
                actionVisible = true;
            }
            state.setActionVisible(actionVisible);
        }
    }


    @Override
    protected void onStateSet() {
        super.onStateSet();
        TrackingManager.track("reward_popup,show");
    }

    @Override
    protected void onStateCleared() {
        super.onStateCleared();
        TrackingManager.track("reward_popup,hide");
    }

    public void onAction() {
        TrackingManager.track("reward_popup,action");
        if (info.action != null) {
            // The number 15 is passed through unchanged to the event.
            app.getEvents().post(new GoActionInitiatedEvent(info.action, null, info.actionCallback, 15));
        }

        // With no action, the press just closes the popup.
        if (info.action == null) {
            close();
            return;
        }
        // Share actions keep the popup open
        switch (info.action.type) {
            case "share":
                break;
            default:
                close();
        }
    }

    public void onCancel() {
        // With a confirmation text, the first press only shows the confirmation and the second
        // runs cancelCallback and closes; without one, a single press does both.
        if (info.cancelConfirmation != null && !cancelConfirmed) {
            TrackingManager.track("reward_popup,cancel_confirmation");
            state.showCancelConfirmation();
            cancelConfirmed = true;
        } else {
            if (cancelConfirmed) {
                TrackingManager.track("reward_popup,cancel_confirm");
            } else {
                TrackingManager.track("reward_popup,cancel");
            }
            Task.Functions.run(info.cancelCallback);
            close();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = App.PauseEvent.class)
    private void onCountdownStart() {
        if (state != null && info.countdown != null) {
            state.startCountdown();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = App.ResumeEvent.class)
    private void onCountdownEnd() {
        if (state != null && info.countdown != null) {
            state.close();
        }
    }

    public interface Callbacks extends ControllerBase.ControllerState {

        void close();

        void setActionVisible(boolean b);

        void setCountdown(TimeUtils.Countdown countdown);

        void setMessage(String message);

        void setPriceMessage(String message, Price price);

        void showCancelConfirmation();

        void showGachaMessage(String message);

        void startCountdown();
    }
}
