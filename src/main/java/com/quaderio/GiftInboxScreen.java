/*
 * Shows the gift inbox. The constructor fills the view from GiftManager. Row taps and the accept,
 * delete and edit keys send requests to the manager, and the ThreadedCall handlers react to the
 * manager's events by handling spinners, the busy state, reward animations and list refreshes.
 * selectedGift and selectedButton carry one single-gift accept from onGiftSelected to the accepted
 * or failed handler, and while selectedGift is set, gift-change events do not rebuild the list.
 * refreshGifts is the shared reload path: it keeps the edit mode and the checked gifts across the
 * rebuild and updates the notification dot and the gift bar.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.skin.Skin;
import com.quaderio.debug.Log;
import com.quaderio.gift.api.Gift;
import com.quaderio.gift.api.GiftBarInfo;
import com.quaderio.reward.views.AnimatedRewardScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.util.Direction;

public class GiftInboxScreen extends ScreenPresenter<GiftInboxView> implements GiftInboxView.Listener {
    private final GiftManager model;
    /**
     * Row button of the pending single accept; it is set in onGiftSelected and cleared only in
     * onCancelAnimation.
     */
    private Button selectedButton;
    /**
     * Gift whose single accept is pending; while non-null, onRefreshCheck skips refreshes so that
     * the row still exists when the accepted event arrives.
     */
    private Gift selectedGift;

    public GiftInboxScreen(LayoutScreen<?> parent) {
        super(new GiftInboxView((GiftInboxView.Config) GameContext.getConfigs().get("screens.inbox.gift.config")), parent);
        this.model = GameContext.getManager(GiftManager.class);

        // Shows the manager's current gifts at once; initLayout asks for a fresh list afterwards.
        view.setGifts(model.getGifts());
        view.setGiftBarInfo(model.getGiftBarInfo());
        view.setListener(this);
    }

    public boolean isEditing() {
        return view.isEditing();
    }

    public void exitEditMode() {
        view.setEditing(false, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        model.pause();
    }

    @Override
    public void onGiftSelected(final Button button, final Gift gift) {
        // Taps are ignored in edit mode.
        if (view.isEditing()) {
            return;
        }
        // "gift" and "reward" are accepted through the manager, and the outcome comes back as
        // AcceptedEvent (onAnimateRewards) or AcceptFailedEvent (onCancelAnimation); "return" and
        // "help" open a flow from the left, and any other type does nothing.
        if (gift.type.equals("gift") || gift.type.equals("reward")) {
            // Stored before the request goes out so that the accepted handler can find the gift.
            selectedGift = gift;
            screen.render();
            view.setBusy(true);
            model.acceptGift(gift.giftId);
            selectedButton = button;
            Spinner.showBar(button);
            button.f(true);
        } else if (gift.type.equals("return")) {
            GiftFlows.openGift(screen, gift, Direction.LEFT);
        } else if (gift.type.equals("help")) {
            GiftFlows.openGift(screen, gift, Direction.LEFT);
        }
    }

    @Override
    public void initLayout() {
        view.notificationDot.setCount(model.getNotificationCount());
        // The gifts are fetched as the inbox is built; their reply refreshes the rows.
        model.refresh();
    }

    @Override
    public Actor createHeaderActor(Skin skin) {
        return view.getHeader();
    }

    @Override
    public Actor createFooterActor() {
        return view.edit;
    }

    /**
     * Runs on AcceptedEvent. With a pending single gift, it plays an animation for that row and
     * then clears the busy state and refreshes. With no pending gift, it refreshes the list and,
     * in edit mode, runs the same edit-mode teardown as onDeleteDone.
     */
    @ScreenAnnotations.ThreadedCall(listener = GiftManager.AcceptedEvent.class)
    private void onAnimateRewards() {
        final Gift toAnimate = selectedGift;
        if (toAnimate != null) {
            Log.logVerboseObject("toAnimate is not null, starting reward animations");
            screen.layout();
            final Gift animatingGift = selectedGift;
            boolean gift = toAnimate.type.equals("gift");
            // A reward holding exactly one energy reward animates like a plain gift
            boolean singleEnergyReward = toAnimate.type.equals("reward") && toAnimate.rewards != null && toAnimate.rewards.size == 1 && toAnimate.rewards.get(0).type.equals("energy");
            // For example, a "reward" holding one "energy" reward takes the coin path, while one
            // holding two rewards goes to AnimatedRewardScreen.
            if (gift || singleEnergyReward) {
                GiftRowWidget row = view.getRow(animatingGift);
                // Without a row for the gift, the same completion steps run at once with no
                // animation.
                if (row != null) {
                    CurrencyAnimator.showAnimation(new EnergyGiftAnimation(), CurrencyAnimation.CoinAnimationType.EARN, row.button, () -> {
                        Spinner.dismiss();
                        view.setBusy(false);
                        view.refreshRows();
                        refreshGifts();
                    });
                } else {
                    Spinner.dismiss();
                    view.setBusy(false);
                    view.refreshRows();
                    refreshGifts();
                }
            } else {
                GiftRowWidget row = view.getRow(selectedGift);
                if (row != null) {
                    // AnimatedRewardScreen receives the row's reward actors; when it finishes, the
                    // row removal is animated and the busy reset and refresh are posted with
                    // postRunnable to run on the render thread.
                    GameContext.getStageManager().push(screen, new AnimatedRewardScreen(row.getRewardActors(), () -> {
                        Spinner.dismiss();
                        view.animateRemoval(animatingGift, () -> Gdx.app.postRunnable(() -> {
                            view.setBusy(false);
                            refreshGifts();
                        }));
                    }), new InstantEvent()).start();
                } else {
                    Spinner.dismiss();
                    view.setBusy(false);
                    view.refreshRows();
                    refreshGifts();
                }
            }
            // Cleared once the animation has started, not when it ends, so onRefreshCheck can
            // refresh again from here on.
            selectedGift = null;
        } else {
            refreshGifts();
            if (view.isEditing()) {
                screen.layout();
                Spinner.dismiss();
                view.setEditing(false, true);
                view.setBusy(false);
                view.clearSelection();
                view.refreshRows();
                onShow();
            }
        }
    }

    /**
     * Undoes both kinds of accept: the bulk accept button in edit mode and the row button of a
     * single accept; both branches can run.
     */
    @ScreenAnnotations.ThreadedCall(listener = GiftManager.AcceptFailedEvent.class)
    private void onCancelAnimation() {
        screen.layout();
        if (view.isEditing()) {
            view.getAcceptButton().f(false);
            Spinner.dismiss();
        }
        if (selectedButton != null) {
            Spinner.dismiss();
            selectedButton.f(false);
            selectedButton = null;
            view.setBusy(false);
            selectedGift = null;
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "acceptSelectedButton")
    private void acceptSelected() {
        screen.render();
        Spinner.show(view.getAcceptButton(), Spinner.SpinnerType.BAR);
        view.getAcceptButton().f(true);
        // With nothing checked, every gift in the list is accepted; for example, 0 of 5 checked
        // sends all 5 ids.
        final Array<Gift> selected = view.getSelectedGifts().size > 0 ? view.getSelectedGifts() : view.getGifts();
        final Array<String> ids = new Array<>();
        for (final Gift gift : selected) {
            ids.add(gift.giftId);
        }
        Log.logVerboseObject("Accepting " + ids.size + " gift(s)");
        model.acceptGifts(ids);
    }

    @ScreenAnnotations.RequiredKeys(keys = "deleteSelectedButton")
    private void deleteSelected() {
        screen.render();
        Spinner.show(view.getDeleteButton(), Spinner.SpinnerType.BAR);
        view.getDeleteButton().f(true);

        // Only checked gifts are deleted here; unlike accepting, there is no fall-back to the
        // whole list.
        final Array<Gift> selected = view.getSelectedGifts();
        final Array<String> ids = new Array<>();
        for (final Gift gift : selected) {
            ids.add(gift.giftId);
        }
        model.deleteGifts(ids);
    }

    @ScreenAnnotations.RequiredKeys(keys = "edit")
    private void toggleEdit() {
        view.setEditing(!view.isEditing(), true);
    }

    @ScreenAnnotations.ThreadedCall(listener = GiftManager.GiftsChangedEvent.class)
    private void onRefreshCheck() {
        if (selectedGift == null) {
            refreshGifts();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = GiftManager.DeleteFailedEvent.class)
    private void onDeleteFailed() {
        Spinner.dismiss();
        view.getDeleteButton().f(false);
        screen.layout();
    }

    @ScreenAnnotations.ThreadedCall(listener = GiftManager.DeletedEvent.class)
    private void onDeleteDone() {
        Spinner.dismiss();
        screen.layout();
        if (view.isEditing()) {
            view.setEditing(false, true);
        }
        view.setBusy(false);
        view.clearSelection();
        view.refreshRows();
        onShow();
    }

    @ScreenAnnotations.RequiredKeys(keys = "sendFacebook")
    private void sendFacebook() {
        GiftFlows.sendFacebookGift(screen);
    }

    @ScreenAnnotations.ThreadedCall(listener = GiftManager.RequestFinishedEvent.class)
    private void stopAnimations() {
        screen.layout();
    }

    @ScreenAnnotations.RequiredKeys(keys = "sendGoogle")
    private void sendGoogle() {
        GoogleConnectUtils.connectForGift();
    }

    @ScreenAnnotations.RequiredKeys(keys = "showGoogle")
    private void showGoogle() {
        GoogleConnectUtils.connectAndRefresh();
    }

    /**
     * The selection is taken as a new Array before setGifts rebuilds the rows, then restored along
     * with the edit state, so checked gifts survive a refresh while editing.
     */
    private void refreshGifts() {
        Log.logVerboseObject("Updating gifts");
        final boolean wasEditing = view.isEditing();
        final Array<Gift> selected = view.isEditing() ? new Array<>(view.getSelectedGifts()) : null;
        view.setGifts(model.getGifts());
        view.notificationDot.setCount(model.getNotificationCount());
        onShow();
        screen.layout();
        view.setEditing(wasEditing, false);
        if (selected != null) {
            view.setSelectedGifts(selected);
            view.updateSelection();
        }
        view.setGiftBarInfo(model.getGiftBarInfo());
        view.updateGiftBar();
    }

    @ScreenAnnotations.ThreadedCall(listener = GiftManager.GiftBarChangedEvent.class)
    private void onGiftBarUpdate(final GiftManager.GiftBarChangedEvent update) {
        final GiftBarInfo info = model.getGiftBarInfo();
        if (info != null) {
            view.setGiftBarInfo(info);
            view.setGiftBarVisible(true);
            view.updateGiftBar();
        }
    }
}
