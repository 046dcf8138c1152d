/*
 * Lets the player pick monsters to donate to an event, then sends them through DonateAPI and plays
 * a fuse animation that closes the screen. Selection is limited to species listed in the
 * donatables, and for progress events to the points still needed per species. An optional gacha
 * help button opens reward details and replaces this screen with them; helpAccepted then lets a
 * later ItemCollectionScreen event reset the selection and refresh. The donate button state is
 * recomputed after each selection change and layout creation.
 */
package com.quaderio.ui.engage.screens.donate;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.BaseScreen;
import com.quaderio.CollectionUtils;
import com.quaderio.DonateSelectLayout;
import com.quaderio.FuseAnimation;
import com.quaderio.GachaRewardDetailsFlow;
import com.quaderio.ItemCollectionScreen;
import com.quaderio.MonsterSelection;
import com.quaderio.api.DonateAPI;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.interactions.events.BasicEvent;
import com.quaderio.interactions.events.Donatable;
import com.quaderio.interactions.events.DonateEvent;
import com.quaderio.interactions.events.DonateProgressEvent;
import com.quaderio.net.http.APIResponse;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.player.inventory.monsters.manager.MonsterCollectionUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;
import com.quaderio.util.Direction;

/**
 * Monster selection screen for donate events.
 */
@ScreenAnnotations.Transient
public class DonateSelectScreen<T extends Donatable> extends LayoutScreen<DonateSelectLayout<T>> implements DonateSelectLayout.DonateListener,
        ManagementButtonFactory.ButtonListener {
    private ObjectMap<String, Object> donateParams;
    /**
     * Set once the help details replace this screen, cleared when a donation starts.
     */
    private boolean helpAccepted;
    private final String eventId;
    /**
     * Has no limit unless the event is a progress event.
     */
    private int remainingPoints = Integer.MAX_VALUE;
    private final Array<T> donatables;
    /**
     * The two-argument constructor passes -1; the value goes unchanged to donateMonsters.
     */
    private final int donateLimit;
    private final String gacha;

    public DonateSelectScreen(BasicEvent donateInfo, Array<T> donatables) {
        this(donateInfo, donatables, -1);
    }

    public DonateSelectScreen(BasicEvent donateInfo, Array<T> donatables, int donateLimit) {
        // The layout is told up front whether to show the gacha help, using the same rule as the
        // gacha field below.
        super(new DonateSelectLayout<>(donatables, hasVisibleGacha(donateInfo)));
        eventId = donateInfo.eventId;
        this.donatables = donatables;
        this.donateLimit = donateLimit;
        layout.setListener(this);
        layout.setDonateListener(this);
        // Only DonateEvent carries a gacha id; other events get null, which disables onHelpButton.
        if (donateInfo instanceof DonateEvent) {
            gacha = ((DonateEvent) donateInfo).gacha;
        } else {
            gacha = null;
        }
        // With totalPoints 10 and pointsAt 7, both pointsNeeded and remainingPoints become 3;
        // other events keep remainingPoints at Integer.MAX_VALUE.
        if (donateInfo instanceof DonateProgressEvent) {
            DonateProgressEvent donateProgressEvent = (DonateProgressEvent) donateInfo;
            layout.pointsNeeded = donateProgressEvent.totalPoints - donateProgressEvent.pointsAt;
            layout.setEventInfo(donateProgressEvent);
            remainingPoints = donateProgressEvent.totalPoints - donateProgressEvent.pointsAt;
        }
    }

    private static boolean hasVisibleGacha(BasicEvent basicEvent) {
        // The comparison ignores case, so a gacha named Hidden is also treated as not visible.
        return (basicEvent instanceof DonateEvent) && ((DonateEvent) basicEvent).gacha != null &&
                !(((DonateEvent) basicEvent).gacha).equalsIgnoreCase("hidden");
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        FuseAnimation.loadAssets(bundle);
    }

    @Override
    public boolean canSelect(Array<Monster> selected, Monster monster) {
        // The monster's name serves as its species id and is matched against each donatable's id.
        String monsterId = monster.getName();
        int size = MonsterSelection.countMatching(selected, MonsterSelection.speciesPredicate(monsterId));
        for (T t : donatables) {
            if (t.getId().equals(monsterId)) {
                // The limit counts selected monsters of the same species: with remainingPoints 3
                // and two already selected, 2 < 3 allows a third; with three selected, a fourth is
                // refused.
                return size < remainingPoints;
            }
        }
        // Monsters whose species is not among the donatables can never be selected.
        return false;
    }

    @Override
    public void onSelect(ManagementButtonFactory.ManagementButtonType type, Object value) {
        updateDonateButton();
    }

    @Override
    public void onLayoutCreated() {
        // The close button acts as this screen's back control.
        addBackListener((Actor) layout.closeButton);
        updateDonateButton();
    }

    public void setFilter(String filterText) {
        layout.setDonateButtonText(filterText);
    }

    @ScreenAnnotations.RequiredKeys(keys = "donateButton")
    private void onDonateButton() {
        // Captured before the warning so the success callback subtracts the count that was
        // actually sent.
        final Array<Monster> selected = layout.getSelectedMonsters();
        if (eventId != null) {
            // The donation steps run only inside the callback handed to showWarningIfNeeded, which
            // receives a copy of the selection.
            MonsterCollectionUtils.showWarningIfNeeded(MonsterCollectionUtils.WarningType.DONATE, CollectionUtils.copy(selected), null, (action) -> {
                render();
                Spinner.showBar(layout.donateButton);
                layout.donateButton.f(true);
                layout.closeButton.f(true);
                // Cleared so an ItemCollectionScreen event during the donation does not reset the
                // selection.
                helpAccepted = false;
                DonateAPI.donateMonsters(eventId, CollectionUtils.map(selected, Monster::getPlayerMonster), donateParams, new DonateAPI.DonateListener() {
                    @Override
                    public void onFailure() {
                        Spinner.dismiss();
                        DonateSelectScreen.this.close();
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        Spinner.dismiss();
                        // With 3 points needed and 2 monsters donated, pointsNeeded drops to 1
                        // before the selection is reset and the table rebuilt.
                        layout.pointsNeeded = layout.pointsNeeded - selected.size;
                        layout.resetSelection();
                        layout.refreshMonstersTable();
                        playDonateAnimation();
                    }
                }, donateLimit);
            });
        } else {
            Log.logVerboseObject("Fake Donating " + selected);
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "helpButton")
    private void onHelpButton() {
        // Without a gacha id the help button does nothing.
        if (gacha != null) {
            render();
            layout.helpButton.f(true);
            Spinner.show(layout.helpButton, Spinner.SpinnerType.BAR);

            GachaRewardDetailsFlow.show(gacha, new GachaRewardDetailsFlow.GachaRewardDetailsListener() {
                @Override
                public void onCompleted() {
                    layout.helpButton.f(false);
                    Spinner.dismiss();
                    layout();
                }

                @Override
                public void onDetailsShown(BaseScreen screen) {
                    layout.helpButton.f(false);
                    Spinner.dismiss();
                    layout();
                    helpAccepted = true;
                    // Setting helpAccepted first lets the next ItemCollectionScreen event reset
                    // this screen's selection.
                    WidgetUtils.replaceScreen(DonateSelectScreen.this, screen, Direction.LEFT);
                }

                @Override
                public void onDismissed() {
                }
            });
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ItemCollectionScreen.class)
    private void onEventTriggered() {
        if (helpAccepted) {
            layout.resetSelection();
            refreshLayout();
            updateDonateButton();
        }
    }

    private void playDonateAnimation() {
        FuseAnimation.FuseAnimationParams params = new FuseAnimation.FuseAnimationParams(layout.donateButton, layout.fadeOutActors,
                layout.itemActors, layout.animate, layout.progressBar);
        // The animation's completion task is this screen's close.
        contentTable.e(new FuseAnimation(this::close, params)).c().f();
    }

    private void updateDonateButton() {
        // The negated canDonate result over the donatables and current selection is passed to the
        // donate button's f.
        layout.donateButton.f(!MonsterSelection.canDonate(donatables, layout.getSelectedMonsters()));
    }
}
