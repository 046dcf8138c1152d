package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;

/**
 * Shows the rewards of a spin-all: the titles and rewards come from the popup config, the reveal starts once the
 * rewards arrive, and the action button and the close appear after the reveal. Closing tells the config's reward
 * source, dismiss task and listener (the action only closes).
 */
public class GachaSpinAllController extends ControllerBase<GachaRewardView> {
    private final GachaRewardDetailsLayout.PopupConfig config;
    private Task bindListener;
    private Button actionButton;
    private boolean listening;
    private boolean revealed;

    public GachaSpinAllController(GachaRewardDetailsLayout.PopupConfig config) {
        super(App.getInstance());
        this.config = Preconditions.checkNotNull(config);
    }

    /** Run once the reveal has made the action button available */
    public void setBindListener(Task bindListener) {
        this.bindListener = bindListener;
    }

    public void setActionButton(Button actionButton) {
        this.actionButton = actionButton;
    }

    /** From now on the reveal's end is acted on */
    public void startListening() {
        listening = true;
    }

    /** Back closes the popup once the rewards are revealed, or at any time when the popup is dismissable */
    public void onBack() {
        if (revealed || config.dismissable) {
            dismiss();
        }
    }

    @Override
    public void onAttach() {
        if (state == null) {
            return;
        }
        state.setTitles(config.header, config.title, config.subtitle);
        state.setCloseStyle(config.closeStyle);
        state.setActionVisible(false, false);
        state.setCloseListener(this::dismiss);
        if (config.buttonText != null) {
            state.setActionText(config.buttonText);
        }
        config.rewardSource.requestRewards(rewards -> {
            if (state == null) {
                return;
            }
            // The ball that spins and then hands each reward to its cell.
            state.setBall(null, null, false);
            state.setRewards(rewards);
            state.setCompleteListener(this::onRevealed);
            state.startSpin();
        });
    }

    private void onRevealed() {
        revealed = true;
        if (!listening || state == null) {
            return;
        }
        state.setActionVisible(config.buttonText != null, true);
        if (bindListener != null) {
            bindListener.execute();
        }
        if (actionButton != null) {
            state.setActionListener(this::dismiss);
        }
        if (config.delay >= 0) {
            state.showCloseAfter(true, config.delay, this::dismiss);
        }
    }

    private void dismiss() {
        config.rewardSource.onDismiss();
        Task.Functions.run(config.onDismiss);
        Task.Functions.run(config.listener);
        refreshScreen();
    }
}
