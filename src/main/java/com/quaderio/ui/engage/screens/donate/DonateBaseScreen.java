/*
 * Shared engage screen for donate events: it shows a spinner, sends the selected monsters or items
 * through DonateAPI, plays a fuse animation on success and closes when it ends or when the request
 * fails. A help button runs the gacha reward details flow and shows the resulting details screen
 * through showHelpWidget. The inherited refreshEnabled flag is cleared while a donation or help
 * request is pending, which blocks tap-to-close, back and the layout refresh driven by
 * ItemCollectionScreen events, and every completion path sets it back to true. Subclasses adjust
 * the details filter, help slide direction and close-on-detail behaviour.
 */
package com.quaderio.ui.engage.screens.donate;

import com.quaderio.Task;
import com.quaderio.ItemCollectionScreen;
import com.quaderio.BaseDonateScreen;
import com.quaderio.BaseScreen;
import com.quaderio.FuseAnimation;
import com.quaderio.GachaRewardDetailsFlow;
import com.quaderio.api.DonateAPI;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.interactions.events.DonateEvent;
import com.quaderio.net.http.APIResponse;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.CollectionUtils;
import com.quaderio.ui.engage.screens.EngageScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

public class DonateBaseScreen<K extends DonateEvent, T extends BaseDonateScreen<K>> extends EngageScreen<K, T> {
    /**
     * Set when the details flow reports onDismissed; only then does onDetailsShown slide in the
     * details screen.
     */
    private boolean helpPending = false;

    public DonateBaseScreen(T donateScreen) {
        super(donateScreen);
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        FuseAnimation.loadAssets(bundle);
    }

    @Override
    public void onLayoutCreated() {
        // Does not call super, so populate() from EngageScreen is not run for donate screens.
        layout.updateEngageButton();
        setHelpButtonBusy(true);
    }

    @ScreenAnnotations.RequiredKeys(keys = "detailButton")
    protected void onDetailButton() {
        // Only monster events open the selection screen; item-only events do nothing here.
        if (layout.eventInfo.monsters != null) {
            final DonateSelectScreen<?> screen = new DonateSelectScreen<>(layout.eventInfo, layout.eventInfo.monsters);
            screen.setFilter(getButtonText());
            WidgetUtils.slideScreen(screen, Direction.UP);

            if (shouldCloseOnDetail()) {
                close();
            }
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "engageButton")
    protected void onEngageButton() {
        // Without an event id nothing is sent and the selection is only logged.
        if (layout.eventInfo.eventId != null) {
            Spinner.show(layout.engageButton, Spinner.SpinnerType.BAR);
            layout.engageButton.f(true);
            render();
            // Cleared before the request so the screen cannot be closed by tap or back, or
            // refreshed, while the donation is pending.
            refreshEnabled = false;
            if (layout.eventInfo.monsters != null) {
                // Monsters take precedence when both lists are set; the selected Monster objects
                // are mapped to their player monsters before sending.
                DonateAPI.donateMonsters(layout.eventInfo.eventId, CollectionUtils.map(layout.getSelectedMonsters(), Monster::getPlayerMonster), createDonateCallback());
            } else if (layout.eventInfo.monsterItems != null) {
                DonateAPI.donateItems(layout.eventInfo.eventId, layout.getSelectedItems(), createDonateCallback());
            }
        } else {
            Log.logVerboseObject("Fake donate " + layout.getSelectedMonsters());
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "helpButton")
    protected void onHelpButton() {
        render();
        // Dims the help button to half alpha while the details flow loads.
        setHelpButtonBusy(false);

        GachaRewardDetailsFlow.show(layout.eventInfo.gacha, new GachaRewardDetailsFlow.GachaRewardDetailsListener() {
            @Override
            public void onCompleted() {
                // Completion without a details screen restores the button and refresh state
                // without showing anything.
                resetHelpState();
                setHelpButtonBusy(true);
                layout();
            }

            @Override
            public void onDetailsShown(BaseScreen screen) {
                // The details screen is shown only if onDismissed ran first and set helpPending.
                if (helpPending) {
                    showHelpWidget(screen);
                }

                setHelpButtonBusy(true);
                resetHelpState();
                layout();
            }

            @Override
            public void onDismissed() {
                // Puts a bar spinner on the help button and blocks refreshes until onDetailsShown
                // or onCompleted resets them.
                Spinner.showBar(layout.helpButton);
                refreshEnabled = false;
                helpPending = true;
            }
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = ItemCollectionScreen.class)
    protected void onEventTriggered(ItemCollectionScreen itemCollectionScreen) {
        // Skips the refresh while a donation or help request has cleared refreshEnabled.
        if (refreshEnabled) {
            refreshLayout();
        }
    }

    protected String getButtonText() {
        return null;
    }

    protected void showHelpWidget(BaseScreen screen) {
        WidgetUtils.slideScreen(screen, Direction.LEFT);
    }

    protected boolean shouldCloseOnDetail() {
        return true;
    }

    private DonateAPI.DonateListener createDonateCallback() {
        // Both outcomes end by closing the screen: failure at once, success after the animation's
        // task runs.
        return new DonateAPI.DonateListener() {
            @Override
            public void onFailure() {
                Spinner.dismiss();
                refreshEnabled = true;
                DonateBaseScreen.this.close();
            }

            @Override
            public void onSuccess(APIResponse response) {
                playDonateAnimation();
            }
        };
    }

    /**
     * True gives full alpha and passes false to f; false gives half alpha and passes true to f.
     */
    private void setHelpButtonBusy(boolean busy) {
        if (busy) {
            layout.helpButton.c(1f, 1f, 1f, 1f);
        } else {
            layout.helpButton.c(1f, 1f, 1f, .5f);
        }
        layout.helpButton.f(!busy);
    }

    /**
     * Clears the spinner and helpPending and re-enables refresh, undoing what onDismissed set.
     */
    private void resetHelpState() {
        Spinner.dismiss();
        refreshEnabled = true;
        layout.helpButton.f(false);
        helpPending = false;
    }

    private void playDonateAnimation() {
        FuseAnimation.FuseAnimationParams params = new FuseAnimation.FuseAnimationParams(layout.engageButton, layout.getDonateActors(), layout.donateItemActors,
                layout.donateAnimate, layout.getProgressBar());
        // The task runs when the animation finishes, dismissing the spinner and closing the screen
        // after refresh is re-enabled.
        contentTable.e(new FuseAnimation(new Task() {
            @Override
            public void execute() {
                Spinner.dismiss();
                refreshEnabled = true;
                DonateBaseScreen.this.close();
            }
        }, params)).c().f().v();
    }
}
