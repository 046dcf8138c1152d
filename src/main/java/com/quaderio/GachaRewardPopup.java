/*
 * Shows a gacha reward sequence: a ball, a carousel of reward cards revealed one after another,
 * titles, an action button and a configurable close control, all driven through the
 * GachaRewardView setters. buildContent must run before the other setters, because setRewards,
 * setBall and the refresh methods fill the tables it creates. The reveal runs as a chain:
 * setCompleteListener starts animateToReward(0), each card's animateIn callback calls
 * onRewardRevealed, and that moves to the next index or ends in onAllRevealed, which unlocks the
 * carousel and runs the complete listener. Fades started by animateVisibility are counted in
 * animators, and a reveal asked for while any fade is running waits in pendingAction until the
 * count is back to zero. Tapping the content calls skipAnimation, which uses the skipping flag to
 * take over the chain for the current card.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OS;
import com.quaderio.player.inventory.monsters.collection.popups.MonsterTeamChangePopupManager;
import com.quaderio.ui.popups.chest.UnlockChestScreen;
import com.quaderio.ui.popups.luckychest.ChestPopupData;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownRing;
import com.quaderio.util.Json;
import com.quaderio.vw.api.Reward;

public class GachaRewardPopup extends BaseDetailScreen implements GachaRewardView {
    /**
     * Tints a white skin image that buildContent stretches across the whole content area as its
     * backmost layer.
     */
    private static final Color BACKGROUND_COLOR = Color.a("171515");

    @Override
    public void load(AssetBundle bundle) {
        // animateToReward later fetches this sound by the same path string, so the two paths must
        // match.
        bundle.add(Sound.class, "audio/gacha/swipe.ogg", new SoundLoader.SoundParams());
        bundle.add(A.gacha.a());
        bundle.add(A.ui.a());
        GachaRewardCard.loadAssets(bundle);
        CountdownRing.loadAssets(bundle);
    }

    /**
     * One card per reward, in reward order; an index here is also the carousel page index and the
     * value kept in currentIndex.
     */
    private Array<GachaRewardCard> cells;

    private SnapScrollPane carousel;
    private GachaBall ball;
    private PageIndicator indicator;

    private ChestPopupData chestPopupData;
    private Label declineMessageLabel;

    private LayoutTable actionContentTable;

    private LayoutTable gachaTable;
    private LayoutTable textTable;
    private LayoutTable rewardTable;
    private LayoutTable closeTable;
    private LayoutTable actionTextTable;

    private CountdownRing closeCountdown;
    /**
     * Rebuilt on every refreshCloseButton call and null until the first one, which is why
     * showCloseAfter checks it.
     */
    private Actor close;
    private Actor closeStack;

    /**
     * Chooses which button getActionButton returns, and also limits the close styles setCloseStyle
     * accepts.
     */
    private boolean actionOnTap;
    private boolean actionIconVisible;
    private String actionText;
    private boolean started;

    private String header;
    private String title;
    private String subtitle;

    private Button actionOnTapButton;
    public TextButton actionButton;

    private Task actionListener;
    private Task closeListener;
    private LayoutTable missConfirmTable;
    private TextButton declineButton;
    /**
     * Stays false until the first decline click; after that, the next decline click runs the
     * action listener instead of asking again.
     */
    private boolean confirmState;
    private TextButton openButton;
    /**
     * Index of the card now being revealed; skipAnimation resumes the chain from this value.
     */
    private int currentIndex;

    private GachaRewardDetailsLayout.CloseButtonStyle closeStyle;
    private Task completeListener;
    /**
     * Set once in onAllRevealed; it blocks a second completion and turns skipAnimation into a
     * no-op.
     */
    private boolean completed;

    /**
     * Number of pending animations.
     */
    private int animators;
    /**
     * Holds at most one deferred task; a later setCompleteListener call made while fades are
     * running replaces the earlier one.
     */
    private Task pendingAction;
    /**
     * While true, animateToReward plays its sound and returns without scheduling, so skipAnimation
     * alone drives the sequence.
     */
    private boolean skipping;

    @Override
    public void setActionVisible(final boolean visible, final boolean animate) {
        setActorVisible(getActionButton(), visible, animate);
    }

    @Override
    public void setActionIconVisible(boolean visible) {
        this.actionIconVisible = visible;
        refreshActionButton();
    }

    @Override
    public void setActionListener(Task onAction) {
        actionListener = onAction;
    }

    @Override
    public void setActionOnTap(boolean actionOnTap) {
        this.actionOnTap = actionOnTap;

        // actionOnTapButton is only created in buildContent; before that only the flag is stored,
        // and getActionButton and refreshActionButton still read it.
        if (actionOnTapButton != null) {
            actionOnTapButton.a(actionOnTap);
            actionButton.a(!actionOnTap);

            // Carry the current alpha over to the button now in use
            if (actionOnTap) {
                actionOnTapButton.s().a = actionButton.s().a;
            } else {
                actionButton.s().a = actionOnTapButton.s().a;
            }
        }
    }

    @Override
    public void setActionText(String actionText) {
        this.actionText = actionText;
        refreshActionButton();
    }

    @Override
    public void setCloseStyle(GachaRewardDetailsLayout.CloseButtonStyle closeStyle) {
        // Only the default close style is allowed unless the action is triggered by tapping
        if (!actionOnTap && closeStyle != GachaRewardDetailsLayout.CloseButtonStyle.DEFAULT) {
            closeStyle = GachaRewardDetailsLayout.CloseButtonStyle.DEFAULT;
        }

        // After the coercion above, null can remain only in tap mode; null or an unchanged style
        // returns early so onShow does not rebuild for nothing.
        if (closeStyle == null || closeStyle == this.closeStyle) {
            return;
        }

        this.closeStyle = closeStyle;

        // onShow rebuilds the close control, the action content and the text table, since all
        // three lay out differently by closeStyle.
        onShow();
    }

    @Override
    public void showCloseAfter(final boolean visible, final float delaySeconds, final Task listener) {
        if (close == null) {
            return;
        }

        close.l();
        // A negative delay leaves close as it is and runs the listener at once; a zero delay still
        // goes through the countdown or the timed action.
        if (delaySeconds >= 0) {
            Task proxyListener = () -> {
                close.a(visible);
                Task.Functions.run(listener);
            };

            // closeCountdown exists only when buildCloseButton added the ring; the delay is
            // rounded to whole seconds, e.g. 2.4 gives 2 and 2.5 gives 3.
            if (closeCountdown != null) {
                closeCountdown.setOnFinish(proxyListener);
                closeCountdown.setSeconds(Math.round(delaySeconds));
            } else {
                close.a(Actions.a(delaySeconds, ActionRunnable.wrap(proxyListener)));
            }
        } else {
            Task.Functions.run(listener);
        }
    }

    @Override
    public void setCloseListener(Task listener) {
        this.closeListener = listener;
        refreshCloseButton();
    }

    @Override
    public void setActionLoading(boolean loading) {
        Button button = getActionButton();
        if (button == null) {
            return;
        }

        // The spinner and the 0.3 or 1.0 value go on the content table when refreshActionButton
        // has built one, otherwise on the button itself.
        Actor target = (actionContentTable != null) ? actionContentTable : button;
        target.s().a = loading ? 0.3f : 1.0f;

        if (loading) {
            Spinner.showBar(target);
        } else {
            Spinner.dismiss();
        }

        button.f(loading);
    }

    @Override
    public void setBall(String secondaryIcon, String markColor, boolean spinForever) {
        gachaTable.a();
        // Each call builds a new GachaBall and replaces the field; gachaTable comes from
        // buildContent.
        GachaBall.Params params = new GachaBall.Params();
        params.atlas = App.getAssetManager().getAsset(TextureAtlasAsset.class, "gacha.atlas");
        params.markColor = markColor;
        params.secondaryIcon = secondaryIcon;
        params.spinForever = spinForever;
        gachaTable.e(ball = new GachaBall(params)).c().f().a(-5, 0, 5, 0);
    }

    @Override
    public void setSpinProgress(int progress) {
        // ball stays null until setBall runs, so spin calls made before that are dropped.
        if (ball != null) {
            ball.setSpinProgress(progress);
        }
    }

    @Override
    public void startSpin() {
        if (ball != null) {
            ball.startSpin();
        }
    }

    @Override
    public void setRewards(Array<Reward> rewards) {
        // An empty list is rejected with the same NullPointerException as a null one.
        if (rewards == null || rewards.size <= 0) {
            throw new NullPointerException("No rewards present.");
        }

        content.l();
        rewardTable.a();
        // Each call starts over with new cells, carousel and indicator.
        cells = new Array<GachaRewardCard>();
        carousel = new SnapScrollPane(0.2f, 1, true);
        // The carousel takes no touches during the reveal; onAllRevealed turns touch back on.
        carousel.a(Touchable.disabled);

        for (Reward reward : rewards) {
            GachaRewardCard view = new GachaRewardCard(reward);
            cells.a(view);
            carousel.addPage(view);

            // A secret_chest reward has its data parsed into chestPopupData, which makes
            // onAllRevealed bring in decline and open instead of the action button; with several
            // such rewards the last one parsed wins, and declineMessageLabel must already exist
            // from buildContent.
            if (reward.type.equals("secret_chest")) {
                chestPopupData = new Json().b(ChestPopupData.class, reward.data);
                declineMessageLabel.setText(chestPopupData.declineMessage);
            }
        }

        rewardTable.e(carousel).c().w().r(-70).g().v();
        indicator = new PageIndicator(rewards.size, UiStyles.white, new Color(1.0f, 0.3f));
        // Undone by indicator.a(true) in onAllRevealed, which happens only when there is more than
        // one card.
        indicator.a(false);
        carousel.setListener(new SnapScrollPane.ScrollListener() {
            @Override
            public void onOffsetChanged(float offset) {
            }

            @Override
            public void onIndexChanged(int index) {
                // Keeps the indicator's selected dot in step with the page the carousel snaps to.
                indicator.setSelected(index);
            }
        });
        rewardTable.e(indicator).r(-86f);
    }

    @Override
    public void setCompleteListener(Task complete) {
        this.completeListener = complete;

        // The reveal start is wrapped in a Runnable handed to rewardTable; it begins the ball
        // reveal, turns off touch paging and after 0.1 s animates to the first card.
        Task revealTask = () -> rewardTable.a(new Runnable() {
            @Override
            public void run() {
                Task.Functions.run(() -> {
                    if (ball != null) {
                        ball.beginReveal();
                    }

                    carousel.setTouchPaging(false);
                    rewardTable.a(Actions.a(0.1f, () -> animateToReward(0)));
                });
            }
        });

        // If fades are running, the reveal waits and the last fade to finish runs it; e.g. with
        // two fades going, animators is 2 and the reveal runs when the second one ends.
        if (animators > 0) {
            pendingAction = revealTask;
        } else {
            revealTask.execute();
        }
    }

    @Override
    public void skipAnimation() {
        // Only attempt to skip if the animation has started
        if (!started || completed) {
            return;
        }

        Log.logVerbose("Skipping animation");
        // Makes any animateToReward call that arrives meanwhile stop early, so this method decides
        // how the sequence goes on.
        skipping = true;

        rewardTable.a(5f);
        ball.a(5f);

        // With actions still pending, the current card is forced to its end state at once;
        // otherwise the chain goes on after 0.5 s. In both cases skipping is cleared before
        // onRewardRevealed, so one tap only finishes the current card and the next card animates
        // as usual.
        if (rewardTable.p().size > 0) {
            // Actions are still pending on the reward table
            rewardTable.l();
            ball.finishAnimation();
            cells.b(currentIndex).resetAlpha();
            skipping = false;
            onRewardRevealed(currentIndex);
        } else {
            rewardTable.a(Actions.a(0.50f, () -> {
                skipping = false;
                onRewardRevealed(currentIndex);
            }));
        }
    }

    @Override
    public void setTitles(String header, String title, String subtitle) {
        this.header = header;
        this.title = title;
        this.subtitle = subtitle;
        refreshTextTable();
    }

    @Override
    public void setTextVisible(boolean visible, boolean animate) {
        setActorVisible(textTable, visible, animate);
    }

    @Override
    public void buildContent(LayoutTable outerTable, LayoutTable contentTable) {
        contentTable.a(new LayoutTable() {
            {
                // Full-size background layer drawn behind the text, reward, action and close
                // layers.
                e(new ImageWidget(SkinAssets.tint(SkinAssets.white, BACKGROUND_COLOR), Scaling.stretch)).c().f();
            }
        }, textTable = new LayoutTable(), new LayoutTable() {
            {
                ae().c().f().v();
                a(rewardTable = new LayoutTable()).d().i(450).f().v();
                e(gachaTable = new LayoutTable()).v();

                ActorWrapper spacingWidget = new ActorWrapper();
                e(spacingWidget).a(20, 0, 15, 0).v();
                // The confirmation box holds declineMessageLabel, whose text setRewards copies
                // from the chest data.
                spacingWidget.c(missConfirmTable = new LayoutTable() {
                    {
                        e(600, 100);
                        c(-300, 0);
                        a(new NinePatchDrawable(UiAssets.getUiAtlas().a("grayBorderSharp")));
                        e(declineMessageLabel = new Label("", UiStyles.labelStyle(30, UiStyles.white))).d().f().l(8).v();
                        declineMessageLabel.setFitting(NewFontRenderer.Fitting.WRAP);
                        declineMessageLabel.setAlign(TextAlign.CENTER);
                    }
                });
                // Undone by missConfirmTable.a(true) on the first decline click.
                missConfirmTable.a(false);

                // actionButton and the decline/open row share the same spot in a stack;
                // onAllRevealed decides which of them is brought in, based on whether a chest
                // reward was found.
                Stack actionStack = new Stack();
                actionButton = new TextButton(Strings.GACHA_ACTION, Style.Buttons.createGrayButton(false));
                actionStack.e(actionButton);
                actionStack.e(new LayoutTable() {
                    {
                        am().y().c().f().a();
                        e(declineButton = new TextButton(Strings.DECLINE, Style.Buttons.createBlackButton(false)));
                        e(openButton = new TextButton(Strings.OPEN, Style.Buttons.createGrayButton(false)));
                        openButton.a((Actor.a) () -> onOpenClicked());
                        declineButton.a((Actor.a) () -> onDeclineClicked());
                    }
                });

                e(actionStack).e(87).d().f();
                actionButton.a((Actor.a) () -> Task.Functions.run(actionListener));
                // All three buttons start with s().a at 0; decline and open also get f(true) here,
                // which onAllRevealed reverses with f(false) for chest rewards.
                actionButton.s().a = 0.0f;
                declineButton.f(true);
                declineButton.s().a = 0.0f;
                openButton.f(true);
                openButton.s().a = 0.0f;
            }
        }, actionOnTapButton = new Button() {
            {
                a((Actor.a) () -> Task.Functions.run(actionListener));
                s().a = 0.0f;
                a(false);
            }
        }, closeTable = new LayoutTable()).c().f();
        // A tap anywhere on the content skips the running animation.
        contentTable.a((Actor.a) this::skipAnimation);
    }

    @Override
    public void onShow() {
        super.onShow();
        refreshCloseButton();
        refreshActionButton();
        refreshTextTable();
    }

    private Button getActionButton() {
        return actionOnTap ? actionOnTapButton : actionButton;
    }

    private void onRewardRevealed(int index) {
        // With 3 cards, finishing index 1 animates to index 2, and finishing index 2 calls
        // onAllRevealed.
        if (index < cells.size - 1) {
            animateToReward(index + 1);
        } else {
            onAllRevealed();
        }
    }

    private void animateToReward(final int index) {
        Log.logI("Animating to reward index %d", index);
        // Set even while skipping, so skipAnimation is allowed once the first animateToReward has
        // run.
        started = true;
        // The swipe sound plays for every card after the first, even during a skip.
        if (index > 0) {
            App.getAudio().playSound(App.getAssetManager().getAsset(Sound.class, "audio/gacha/swipe.ogg"));
        }
        if (skipping) {
            // skipAnimation continues the sequence while skipping
            return;
        }

        currentIndex = index;
        carousel.scrollToIndex(index);
        // The first card starts right away and later ones after 0.4 s, once the carousel scroll is
        // under way; the card animates in from the ball's slot, and its callback keeps the chain
        // going.
        rewardTable.a(Actions.a(index == 0 ? 0 : 0.4f, () -> {
            ball.open();
            cells.b(index).animateIn(ball.getSlot(), () -> {
                onRewardRevealed(index);
            });
        }));
    }

    private void animateVisibility(final Actor actor, final boolean show) {
        // The count goes up at once, so a setCompleteListener call made right after an animated
        // setActorVisible already sees the fade as pending.
        animators++;

        Actions.Base fa = show ? Actions.c(0.5f) : Actions.d(0.5f);
        actor.a((Runnable) () -> Task.Functions.run(() -> {
            // The sequence sets the starting value (0 when showing, 1 when hiding), runs the 0.5 s
            // action chosen by show, then lowers the counter.
            actor.a(Actions.b(Actions.a(show ? 0 : 1), fa, Actions.a(() -> {
                animators--;
                if (animators == 0) {
                    // pendingAction is cleared before it runs, so a task that defers itself again
                    // is not wiped out.
                    Task todo = pendingAction;
                    pendingAction = null;
                    Task.Functions.run(todo);
                }
            })));
        }));
    }

    private void onAllRevealed() {
        // Guards against a second run, since both skipAnimation and the card callbacks can reach
        // this method.
        if (completed) {
            return;
        }

        ball.close();
        Log.logVerbose("Spin all animation completed");

        // With a chest reward, decline and open get f(false) and an action sequence that ends at
        // their own I(), J() position over 0.15 s; without one, the plain action button is shown
        // at once, with no fade.
        if (chestPopupData != null) {
            declineButton.f(false);
            openButton.f(false);

            declineButton.a(Actions.b(Actions.d(declineButton.I(), declineButton.J() - declineButton.u()), Actions.a(1), Actions.b(declineButton.I(), declineButton.J(), 0.15f, Easing.v)));
            openButton.a(Actions.b(Actions.d(openButton.I(), openButton.J() - openButton.u()), Actions.a(1), Actions.b(openButton.I(), openButton.J(), 0.15f, Easing.v)));
        } else {
            setActionVisible(true, false);
        }

        if (cells.size > 1) {
            indicator.a(true);
        }

        // After 0.15 s, the team change popup manager is asked to show its next popup.
        content.a(Actions.a(0.15f, ManagerRunnable.wrap(App.getManager(MonsterTeamChangePopupManager.class))));

        // Touch and paging come back with a slower 1.0 s snap, so the player can browse the
        // revealed cards.
        carousel.a(Touchable.enabled);
        carousel.setTouchPaging(true);
        carousel.setSnapDuration(1.0f);

        // completed is set before the listener runs, so a skip from inside the listener does
        // nothing.
        completed = true;
        Task.Functions.run(completeListener);
    }

    private void buildCloseButton() {
        // The fields are reset first so that nothing from an earlier build, such as an old
        // countdown, is reused; bottomPadding is set only for TEXT_BOTTOM and only read in that
        // case.
        closeTable.a();
        close = null;
        closeCountdown = null;
        closeStack = null;
        ObjectUtils.Promise<Integer> bottomPadding = new ObjectUtils.Promise<>();

        switch (closeStyle) {
            case GIFT_ICON:
                close = new Button() {
                    {
                        e(A.gacha.DECLINE_GIFT.c()).c().f().a(35, 35, 35, 24);
                    }

                    @Override
                    protected void a(ButtonState state) {
                        // The value drops to 0.3 while the button is held down and goes back to
                        // 1.0 otherwise.
                        s().a = (state == ButtonState.DOWN) ? 0.3f : 1.0f;
                    }
                };
                break;
            case TEXT_TOP:
            case TEXT_BOTTOM:
                TextButton textButton = new TextButton(closeStyle.getText(), Style.Buttons.createUnderlinedButton(Style.Buttons.createPlainTextButton(), 2));

                if (closeStyle == GachaRewardDetailsLayout.CloseButtonStyle.TEXT_TOP) {
                    textButton.aK().a(26, 23, 0, 23);
                    textButton.aM().a(0, 23, 26, 23);
                } else {
                    textButton.aK().r(18).p(72);
                    // Padding is the platform's default vertical offset rounded, plus 33; e.g. an
                    // offset of 20.4 gives 20 + 33 = 53.
                    bottomPadding.set(Math.round(App.getOs().a(OS.VerticalOffsetType.DEFAULT)) + 33);
                    textButton.aM().m(bottomPadding.value).p(72);
                }

                close = textButton;
                break;
            default:
                close = new Button() {
                    {
                        e(WidgetUtils.createPlainButton()).c().f().a(37, 22, 37, 22);
                    }

                    @Override
                    protected void a(ButtonState state) {
                        s().a = (state == ButtonState.DOWN) ? 0.3f : 1.0f;
                    }
                };
                break;
        }

        close.a((Actor.a) () -> Task.Functions.run(closeListener));

        closeStack = new Stack() {
            {
                e(close);
                // The countdown ring is only added when the remote config flag is on; without it,
                // showCloseAfter falls back to a timed action on close.
                if (RemoteConfig.END_GAME_SHOW_COUNTDOWN.getBoolean()) {
                    e(new LayoutTable() {
                        {
                            Cell cell = e(closeCountdown = new CountdownRing(0, new CountdownRing.RingStyle(CountdownRing.RingType.SMALL, Style.WHITE, CountdownRing.RingStyle.DEFAULT_TEXT_COLOR))).c().b();
                            if (closeStyle == GachaRewardDetailsLayout.CloseButtonStyle.TEXT_BOTTOM) {
                                cell.a().m(bottomPadding.value);
                            }
                        }
                    });
                }
            }
        };
    }

    private void onDeclineClicked() {
        // Declining takes two clicks: the first shows the confirmation box with the chest's
        // decline message, the second runs the action listener.
        if (confirmState) {
            Task.Functions.run(actionListener);
        } else {
            confirmState = true;
            missConfirmTable.a(true);
        }
    }

    private void onOpenClicked() {
        // The chest model is built from chestSlotData before the action listener runs; the unlock
        // screen is then pushed with a fade once the stage manager is idle.
        ChestPresenter.ChestModel model = new ChestPresenter.ChestModel(chestPopupData.chestSlotData);
        Task.Functions.run(actionListener);
        App.getStageManager().waitForIdle().pushScreenWithTransition(null, new UnlockChestScreen(model), new FadeInTransition()).runSequence();
    }

    private void setActorVisible(Actor actor, boolean visible, boolean animate) {
        // Returns early when s().a already equals the target (1 for visible, 0 for hidden), so a
        // no-op never raises animators or delays pendingAction.
        if (actor == null || actor.s().a == (visible ? 1 : 0)) {
            return;
        }

        if (animate) {
            animateVisibility(actor, visible);
        } else {
            actor.s().a = visible ? 1 : 0;
        }
    }

    private void refreshActionButton() {
        // Tap mode makes a new white, bold size-34 label; the normal mode reuses the button's own
        // label and forces all caps.
        Color textColor = actionOnTap ? Style.WHITE : Style.BLACK_ALT;
        Label label = actionOnTap ? new Label(Style.createBoldLabelStyle(34, textColor)) : actionButton.aJ();
        label.setText(actionText);
        label.setForceAllCaps(!actionOnTap);
        // The table is rebuilt on every call; the video icon, tinted to match the text, is added
        // only when actionIconVisible is set.
        actionContentTable = new LayoutTable() {
            {
                e(label);
                if (actionIconVisible) {
                    e(A.ui.VIDEO_ICON.a(textColor)).n(10);
                }
            }
        };

        Button button = getActionButton();
        button.a();

        // TEXT_BOTTOM puts the content into actionTextTable from refreshTextTable instead of the
        // button; if refreshTextTable has not built that table yet, nothing is placed.
        if (closeStyle == GachaRewardDetailsLayout.CloseButtonStyle.TEXT_BOTTOM) {
            if (actionTextTable != null) {
                actionTextTable.a();
                actionTextTable.e(actionContentTable);
            }
        } else {
            Cell cell = button.e(actionContentTable).c().g();

            // e.g. a platform offset of 20.4 gives a bottom padding of 20 + 35 = 55.
            if (actionOnTap) {
                // Keep the content above the platform's bottom offset
                cell.a().m(Math.round(App.getOs().a(OS.VerticalOffsetType.DEFAULT)) + 35);
            }
        }
    }

    private void refreshCloseButton() {

        // close.O() is read from the old control before buildCloseButton replaces it, and passed
        // to the new one through close.a, so this state carries across the rebuild.
        boolean visible = close != null && close.O();
        buildCloseButton();
        close.a(visible);

        // TEXT_BOTTOM places closeStack differently from every other style.
        switch (closeStyle) {
            case TEXT_BOTTOM:
                closeTable.e(closeStack).c().a();
                break;
            default:
                closeTable.e(closeStack).c().w().u();
                break;
        }
    }

    private void refreshTextTable() {
        textTable.a();
        // With TEXT_BOTTOM, header and subtitle share one silver line split by a small circle,
        // then the title, then an action text row; other styles stack header, title and subtitle,
        // with the subtitle in silver.
        LayoutTable table = new LayoutTable() {
            {
                am().d().b();
            }
        };

        if (closeStyle == GachaRewardDetailsLayout.CloseButtonStyle.TEXT_BOTTOM) {
            table.ae().c().v();

            table.e(new LayoutTable() {
                {
                    Color color = Style.SILVER;
                    e(new Label(header, Style.createBoldLabelStyle(34, color)));
                    e(A.ui.CIRCLE_SMALL.a(Scaling.fit, color)).v(9).e().b().p(17);
                    e(new Label(subtitle, Style.createBoldLabelStyle(34, color)));
                }
            }).m(3).v();

            table.e(new Label(title, Style.createCapsLabelStyle(62, Style.WHITE, true))).v();

            // The field is reassigned on every refresh, and refreshActionButton later refills this
            // row with its own content table.
            table.e(actionTextTable = new LayoutTable() {
                {
                    e(new Label(actionText, Style.createBoldLabelStyle(34, Style.WHITE)));
                    if (actionIconVisible) {
                        e(A.ui.VIDEO_ICON.a(Style.WHITE)).a(0, 10, 4, 0);
                    }
                }
            }).a(26, 0, 170, 0).v();

            table.ae().c();
        } else {
            table.ae().c().v();
            table.e(new Label(header, Style.createBoldLabelStyle(34, Style.WHITE))).m(5).v();
            table.e(new Label(title, Style.createCapsLabelStyle(62, Style.WHITE, true))).m(2).v();
            table.e(new Label(subtitle, Style.createBoldLabelStyle(34, Style.SILVER))).m(166).v();

            table.ae().c();
        }

        textTable.e(table).c().f();
    }
}
