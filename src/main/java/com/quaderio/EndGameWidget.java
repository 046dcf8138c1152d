/*
 * Builds the end-of-match results screen from a server response map and reveals it as a chain of
 * EndGameSteps. The constructor parses the optional sections (progress, challenge ladder, arena,
 * pvp, rewards) and derives the claim flags. buildContent then creates the stacked layers and
 * assigns the panel fields, and onEnter builds the step list from those fields and calls
 * buildLayout once. Each step starts the next by calling buildLayout, either directly, after a
 * delay or fade, or from a button click, so only one step runs at a time. A claim goes through
 * claimReward and the ad manager, and finish records the claim outcome and notifies
 * completeListener.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.endgame.EndGameArenaResultsWidget;
import com.quaderio.dance.app.endgame.EndGameScreen;
import com.quaderio.dance.app.endgame.layout.EndGameChallengeResult;
import com.quaderio.dance.app.endgame.layout.EndGamePVPData;
import com.quaderio.dance.app.endgame.layout.EndGameProgress;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OS;
import com.quaderio.ui.popups.interstitial.AdvertisementManager;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;
import com.quaderio.util.Json;

public class EndGameWidget extends EndGameScreen.EndGameLayout {

    public interface Listener {
        void onSuccess();

        void onShown();
    }

    /**
     * Collects the assets of every panel the layout may show into a fresh bundle, whether or not
     * the response has that section; load merges it in after the parent's assets.
     */
    public static AssetBundle buildAssetBundle(GameContext context) {
        AssetBundle ab = new AssetBundle();
        EndGameProgress.loadAssets(ab);
        SharePanel.loadAssets(ab);
        AffinityProgressPanel.loadAssets(ab);
        EndGameStarsPanel.loadAssets(ab);
        CounterSwipeAssets.loadAssets(ab);
        EndGameArenaResultsWidget.loadAssets(ab);
        RewardPanel.loadAssets(ab);
        PvpResultsPanel.loadAssets(ab);
        return ab;
    }

    private final App app;
    private final GameContext context;

    /**
     * Read by the constructor and again by buildContent for stats and goals, so it must stay
     * available after construction.
     */
    private final GdxMap<String, Object> response;

    AffinityProgressPanel impact;
    private final Setlist dancers;
    private final MonsterSegments[] idols;
    private final PlayStats statRecording;

    private ArenaResultsPage arenaScore;
    SharePanel header;
    EndGameStarsPanel score;
    /**
     * Root of every layer, and also the actor that the star and arena shake callbacks animate.
     */
    Stack endgameStack = new Stack();
    private Actor closeButton;

    private boolean tutorial;

    private EndGameArenaResultsWidget.EndGameArenaResultsData arenaData;

    //<editor-fold desc="Optional data">
    EndGamePVPData pvpData;
    EndGameProgress progress;
    EndGameArenaResultsWidget arena;
    PvpResultsPanel leaderboard;
    //</editor-fold>
    private final boolean isEvent;

    //<editor-fold desc="Rewards">
    private String pendingRewardId;
    /**
     * Starts empty so the hasValidReward search and the size check in buildContent also work when
     * the response has no rewards.
     */
    private Array<GdxMap<String, Object>> rewardsMap = new Array<>();
    /**
     * Set as soon as claimReward starts; finish combines it with needClaim to tell a skipped claim
     * from an attempted one.
     */
    private boolean attemptedClaimReward;
    /**
     * Stays null until the ad manager's completion callback runs; an attempted claim with a null
     * reason matches no tracking branch in finish.
     */
    private AdvertisementManager.ClaimCompleteReason claimCompleteReason;
    private final boolean needClaim;
    private final boolean hasValidReward;
    //</editor-fold>

    //<editor-fold desc="Layout state">
    RewardPanel rewards;
    /**
     * Filled in order by onEnter; state counts how many of these steps have already been started.
     */
    private final Array<EndGameSteps.Step> steps = new Array<>();
    ButtonPanel buttons;
    //</editor-fold>

    private int state;

    /**
     * Only parses and derives flags; progress and arena are the only panels built here, because
     * buildContent needs them to decide which layers to add.
     */
    public EndGameWidget(App game, GdxMap<String, Object> response, MonsterData unlockResult, GameContext context) {
        this.app = Preconditions.checkNotNull(game);
        this.context = Preconditions.checkNotNull(context);
        this.response = Preconditions.checkNotNull(response);

        dancers = context.getSetlist();
        statRecording = context.getCamera();

        // Optional parts
        idols = response.a("idol_xp") ? (MonsterSegments[]) response.b("idol_xp") : null;
        // Tutorial matches later disable touch for the whole content in buildContent.
        tutorial = context.getMatch().isTutorial();

        final Json json = new Json();
        final EndGameProgress.ProgressData progressData;

        if (response.a("progress")) {
            progressData = json.fromObject(EndGameProgress.ProgressData.class, response.b("progress"));
        } else {
            progressData = null;
        }

        final EndGameChallengeResult.ChallengeLadder data;
        if (response.a("challenge_ladder")) {
            data = json.fromObject(EndGameChallengeResult.ChallengeLadder.class, response.b("challenge_ladder"));
        } else {
            data = null;
        }

        arenaData = response.a("arena") ? json.fromObject(EndGameArenaResultsWidget.EndGameArenaResultsData.class, response.g("arena")) : null;

        pvpData = response.a("pvp") ? EndGamePVPData.fromMap(response.g("pvp")) : null;

        // Progress data takes precedence; ladder data builds the progress panel only when there is
        // no progress section.
        if (progressData != null) {
            progress = new EndGameProgress(progressData);
        } else if (data != null) {
            progress = new EndGameProgress(new Json().fromObject(EndGameChallengeResult.ChallengeLadder.class, response.b("challenge_ladder")));
        }

        if (arenaData != null) {
            // Arena shakes use zero stars, so each one lasts 0.25.
            arena = new EndGameArenaResultsWidget(context, arenaData, pvpData, context.getSong().getAffinity(), () -> shakeStack(endgameStack, 0));
        }

        isEvent = response.c("is_event");

        if (response.a("rewards")) {
            rewardsMap = response.h("rewards");
        }

        if (response.a("pending_reward_id")) {
            pendingRewardId = response.i("pending_reward_id");
        }

        // False only when the first processed_reward check passes and the second read returns
        // false; only then can a claim be needed.
        boolean hasClaimed = (!response.a("processed_reward") || response.c("processed_reward"));

        // One entry whose amount check passes with a value above zero is enough to make the
        // rewards valid.
        hasValidReward = rewardsMap.find((Predicate<GdxMap<String, Object>>) entry -> entry.a("amount") && entry.e("amount") > 0) != null;

        // When true, onEnter ends the reveal with clickForwardStep, so advancing past the button
        // requires a claim.
        needClaim = !hasClaimed && hasValidReward;
    }

    @Override
    public void load(AssetBundle ab) {
        super.load(ab);
        ab.addAll(buildAssetBundle(context));
    }

    /**
     * Reads header, score, arenaScore, impact, rewards, leaderboard and buttons, which
     * buildContent assigns, so buildContent must have run first; NotifyStep skips a null listener,
     * but ListenerStep calls it unconditionally.
     */
    @Override
    public void onEnter() {

        // Start the layout off
        steps.a(new EndGameSteps.DelayStep(this, 0.2f));

        // A pvp match without progress shows the leaderboard in place of the reward steps.
        final boolean pvpResults = pvpData != null && progress == null;
        // Example: a scaled width of 800 gives 596/800 = 0.745, and any width of 960 or more gives
        // 596/960 ≈ 0.621; the result is used as a background step duration.
        final float pvpHeaderScale = 596f / Math.min(App.getScaledWidth(0), 960);

        // A click runs claimReward, which calls buildLayout only after the rewards request
        // completes, so the chain waits on the claim.
        final EndGameSteps.ButtonStep clickForwardStep = new EndGameSteps.ButtonStep(this, () -> claimReward(this::buildLayout), Strings.CLAIM, true);

        if (arenaData == null) {
            // pvpResults already requires progress to be null, so this is false only for pvp
            // results; that case uses a 0.375 fade and skips the impact notification.
            final boolean showImpact = !pvpResults || progress != null;
            steps.a(new EndGameSteps.DelayStep(this, 0.1f));
            steps.a(new EndGameSteps.BackgroundStep(this, showImpact ? pvpHeaderScale : 0.375f));
            steps.a(new EndGameSteps.NotifyStep(this, header));
            steps.a(new EndGameSteps.NotifyStep(this, score));

            if (showImpact) {
                steps.a(new EndGameSteps.NotifyStep(this, impact));
            }

            if (pvpData != null && progress == null) {
                steps.a(new EndGameSteps.NotifyStep(this, leaderboard));
            } else if (rewards != null) {
                // The second delay is 1.8333 instead of 0.8333 when impact reports a level-up, so
                // impact must be set by this point.
                steps.a(new EndGameSteps.DelayStep(this, 2.1666666667f));
                steps.a(new EndGameSteps.NotifyStep(this, rewards));
                steps.a(new EndGameSteps.DelayStep(this, impact.hasLevelUp() ? 1.8333333333f : 0.8333333333f));
            }

            steps.a(new EndGameSteps.DelayStep(this, 0.65f));
            // Every button step in onEnter delays layout, so the chain halts here until a click;
            // the text is CLAIM for an already processed valid reward and NEXT when nothing is
            // claimable.
            steps.a(!needClaim ? new EndGameSteps.ButtonStep(this, this::buildLayout, hasValidReward ? Strings.CLAIM : Strings.NEXT, true) : clickForwardStep);

            // Second phase after the click: ListenerStep calls onSuccess on the panels shown so
            // far, then in the progress case the background fades again and the leaderboard and
            // progress panels are revealed behind a final NEXT button.
            if (pvpData != null && progress == null) {
                steps.a(new EndGameSteps.ListenerStep(this, leaderboard));
            } else if (progress != null) {
                steps.a(new EndGameSteps.ListenerStep(this, header));
                steps.a(new EndGameSteps.ListenerStep(this, score));

                if (showImpact) {
                    steps.a(new EndGameSteps.ListenerStep(this, impact));
                }

                if (rewards != null) {
                    steps.a(new EndGameSteps.ListenerStep(this, rewards));
                }

                steps.a(new EndGameSteps.DelayStep(this, 0.1666666667f));
                steps.a(new EndGameSteps.BackgroundStep(this, 0.442f));
                steps.a(new EndGameSteps.NotifyStep(this, leaderboard));
                steps.a(new EndGameSteps.DelayStep(this, 0.15f));
                steps.a(new EndGameSteps.NotifyStep(this, progress));
                steps.a(new EndGameSteps.ButtonStep(this, this::buildLayout, Strings.NEXT, true));
            }
        } else {
            // Arena results come first, held for 140/60 ≈ 2.33 with a short animation or else
            // 213/60 = 3.55 before NEXT; after the click the header, arenaScore, impact and
            // rewards reveal follows.
            steps.a(new EndGameSteps.NotifyStep(this, arena));
            steps.a(new EndGameSteps.DelayStep(this, (arenaData.hasShortAnimation() ? 140 : 213) / 60f));
            steps.a(new EndGameSteps.ButtonStep(this, this::buildLayout, Strings.NEXT, true));
            steps.a(new EndGameSteps.ListenerStep(this, buttons));
            steps.a(new EndGameSteps.ListenerStep(this, arena));
            steps.a(new EndGameSteps.DelayStep(this, 0.2f));

            steps.a(new EndGameSteps.BackgroundStep(this, pvpHeaderScale));
            steps.a(new EndGameSteps.DelayStep(this, 0.2f));
            steps.a(new EndGameSteps.NotifyStep(this, header));
            steps.a(new EndGameSteps.NotifyStep(this, arenaScore));
            steps.a(new EndGameSteps.NotifyStep(this, impact));

            if (rewards != null) {
                steps.a(new EndGameSteps.DelayStep(this, 2.5f));
                steps.a(new EndGameSteps.NotifyStep(this, rewards));
            }

            steps.a(!needClaim ? new EndGameSteps.ButtonStep(this, this::buildLayout, hasValidReward ? Strings.CLAIM : Strings.NEXT, true) : clickForwardStep);
        }

        // This step will only be hit when player is done with the flow
        steps.a(new EndGameSteps.CallbackStep(this, this::finishScreen));

        // Start it
        buildLayout();
    }

    /**
     * DelayStep attaches its delayed advance to this actor.
     */
    public Actor getContent() {
        return content;
    }

    /**
     * Duration grows by 1/6 per star: 0 stars gives 0.25, 3 stars gives 0.75.
     */
    public void shakeStack(Stack target, Integer amountOfStars) {
        target.a(new TimedAction(0.25f + 0.16666667f * amountOfStars) {
            @Override
            protected void g() {
                // After super.g(), 0,0 is passed to target.c, so the last value applied leaves no
                // offset.
                super.g();
                target.c(0f, 0f);
            }

            @Override
            protected void c(float percentComplete) {
                // The bounds are ±10·(1−p): at p = 0.5 the values stay within 5, and they shrink
                // to 0 as p reaches 1.
                float shake = percentComplete - 1;
                float min = -10 * shake;
                float max = 10 * shake;
                target.c(MathUtil.random(min, max), MathUtil.random(min, max));
            }
        });
    }

    @Override
    public void buildContent(LayoutTable core, final LayoutTable screenContent) {
        screenContent.a(tutorial ? Touchable.disabled : Touchable.enabled);
        core.aD();
        screenContent.aD();

        final GdxMap stats = response.g("stats");
        // With no stats the high score is null and not beaten; an empty string also counts as no
        // high score.
        final String highScore = stats != null && stats.a("high_score") ? stats.i("high_score") : null;
        final boolean highScoreBeaten = stats != null && stats.c("high_score_beaten");

        final boolean hasHighScore = highScore != null && !highScore.isEmpty();
        // Arena matches never count as standard, which is passed to the background.
        final boolean isStandard = context.getMatch().isStandard() && arena == null;

        // Base layer
        endgameStack.e(new LayoutTable() {
            {
                a(Touchable.enabled);
                // Swiping down on the base layer finishes at once with fast = true, skipping any
                // remaining steps.
                b(ClickHandler.swipe(Direction.DOWN, () -> EndGameWidget.this.finish(true)));
            }
        });

        // Background layer
        endgameStack.c(new LayoutTable() {
            {
                // Assigned here because BackgroundStep fades it, so no background step may run
                // before buildContent.
                EndGameWidget.this.background = new EndGameBackground(isStandard, context.getSong().getAffinity());
                e(EndGameWidget.this.background.getActor()).d().g().v();
                ae().c().f().v();
            }
        });

        // Content layer
        endgameStack.c(new LayoutTable() {
            {
                header = new SharePanel(context.getSong(), stats);
                e(header.getRoot()).c().f().r(26f).v();

                // Arena matches show ArenaResultsPage instead of the stars panel, so score stays
                // null and only the arena branch of onEnter is valid.
                if (arena != null) {
                    arenaScore = new ArenaResultsPage(arenaData, pvpData);
                    e(arenaScore.getContent()).d().g().e(214).r(25f).m(-25f).v();
                } else {
                    score = new EndGameStarsPanel(Math.round(statRecording.getScore()), response.h("goals"), stats,
                            context.getSong().getLevel(), isEvent, statRecording, 0f, hasHighScore, highScoreBeaten, highScore);
                    // Each star event shakes the stack, for longer when more stars are involved.
                    score.setStarListener(shakeCallback(endgameStack));
                    e(score.getActor()).d().g().e(214).r(2f).v();
                }

                impact = new AffinityProgressPanel(idols, dancers, context.getSong().getAffinity());
                e(impact.getRoot()).c().g().a().m(-9f).v();
                ae().c().f().a(Value.a(0.398f));
            }
        });

        // Add rewards panel
        if (rewardsMap.size > 0) {
            // rewards is created only when the response listed rewards; otherwise it stays null
            // and onEnter adds no reward steps.
            endgameStack.c(new LayoutTable() {
                {
                    e(new LayoutTable() {
                        {
                            rewards = new RewardPanel(rewardsMap);
                            e(rewards.getActor()).c().f().r(116f).v();
                        }
                    }).a(Value.a(0.4f)).c().a().m(Style.Buttons.DEFAULT_SIZE + App.getOs().getVerticalOffset(OS.VerticalOffsetType.DEFAULT)).v();
                }
            });
        }

        //Add progress
        if (progress != null) {
            endgameStack.c(new LayoutTable() {
                {
                    // The progress layer passes Touchable.disabled, so it is not meant to take
                    // clicks.
                    a(Touchable.disabled);
                    e(progress.getActor()).d().g().a(Value.a(0.4f)).r(40f).v();
                    ae().c().f();
                }
            });
        }

        // pvp leaderboard
        if (pvpData != null) {
            // Built whenever pvpData exists, even with progress, because the progress branch of
            // onEnter also notifies the leaderboard.
            leaderboard = new PvpResultsPanel(context, new PvpResultsPanel.PvpResultsData(pvpData, song.getAffinity().id));
            endgameStack.c(new LayoutTable() {
                {
                    ae().c().f().v();
                    e(leaderboard.getRoot()).c().f().a(Value.a(0.442f)).v();
                }
            });
        }

        // arena results screen
        if (arenaData != null) {
            endgameStack.c(new LayoutTable() {
                {
                    e(arena.getRoot()).c().f().m(100f);
                }
            });
        }

        // Button layer
        endgameStack.e(new LayoutTable() {
            {
                ae().c().f().v();
                // ButtonStep and claimReward both drive this panel, so it must exist before the
                // first button step runs.
                buttons = new ButtonPanel();
                e(buttons.getActor()).g().d().e(Style.Buttons.DEFAULT_SIZE + App.getOs().getVerticalOffset(OS.VerticalOffsetType.DEFAULT));
            }
        });

        // Close layer
        endgameStack.e(new LayoutTable() {
            {
                // The close row finishes through the normal path with fast = false.
                closeButton = WidgetUtils.addActionRow(this, null, null, () -> EndGameWidget.this.finish(false));
            }
        });

        screenContent.e(endgameStack).c().f();
    }

    @Override
    protected void buildLayout() {
        // Next step in layout build
        if (state < steps.size) {
            // Runs at most one step per call; state is increased before run, so a step that calls
            // buildLayout from run starts the next step, and calls after the last step do nothing.
            steps.b(state++).run();
        }
    }

    private Action.Consumer1<Integer> shakeCallback(Stack stack) {
        // Adapts the star listener to shakeStack, passing the reported star count through.
        return (v) -> shakeStack(stack, v);
    }

    /**
     * proceedCallback is only reached through postAdCallback, so a claim that never completes
     * leaves the chain on the current button step.
     */
    private void claimReward(Action proceedCallback) {
        TrackingManager.track("end_game_rewards,claim_start", new String[0]);

        attemptedClaimReward = true;

        Spinner.showBar(buttons.getActor());
        buttons.setButtonEnabled(false);
        // Renders once so the spinner and the disabled button appear before the ad manager takes
        // over.
        screen.render();

        Task postAdCallback = () -> {
            Spinner.dismiss();
            //Ad has cleared, do layout for last step
            screen.layout();

            // Re-enable the button and continue once the actor runs the callback
            buttons.setButtonEnabled(true);
            buttons.getActor().a((Runnable) () -> Action.Functions.run(proceedCallback));
        };

        // The first callback stores the reason and requests the rewards, advancing via
        // postAdCallback; the second clears the spinner and re-enables the button without
        // advancing, so the same CLAIM step stays and another click retries.
        app.findManager(AdvertisementManager.class).claimChest((reason, network) -> {
            claimCompleteReason = reason;
            context.getAnalytics().requestRewards(app, pendingRewardId, postAdCallback);
        }, () -> {
            Spinner.dismiss();
            buttons.setButtonEnabled(true);
            screen.layout();
        });
    }

    private void finish(boolean fast) {
        EndGameScreen.logExit("rewardsScreen");

        // Claim outcomes are tracked only when a claim was needed; otherwise a valid reward is
        // tracked as a vip or free claim.
        if (needClaim) {
            if (attemptedClaimReward) {
                // Claim success track results
                if (claimCompleteReason == AdvertisementManager.ClaimCompleteReason.WATCHED_ADS) {
                    TrackingManager.track("end_game_rewards,claimed", new String[0]);
                } else if (claimCompleteReason == AdvertisementManager.ClaimCompleteReason.NO_MORE_ADS) {
                    TrackingManager.track("end_game_rewards,no_ads_claim", new String[0]);
                } else if (claimCompleteReason == AdvertisementManager.ClaimCompleteReason.NO_CACHED_ADS) {
                    TrackingManager.track("end_game_rewards,no_cache_claim", new String[0]);
                } else if (claimCompleteReason == AdvertisementManager.ClaimCompleteReason.NO_AD) {
                    TrackingManager.track("end_game_rewards,no_ad", new String[0]);
                }
            } else {
                // If needClaim is true and player hasn't attempted claim they left with rewards
                TrackingManager.track("end_game_rewards,not_claimed", new String[0]);
            }
        } else if (hasValidReward) {
            // No need for claim but we had a valid reward. Player was a vip on the last dance or free play
            TrackingManager.track(String.format("end_game_rewards,%s_claimed", PlayerUtils.getVipStats().active ? "vip" : "free"), new String[0]);
        }
        // fast is true only on the swipe-down path.
        completeListener.onComplete(fast);
    }

    /**
     * Target of the final CallbackStep, so finishing the whole flow goes through the non-fast
     * path.
     */
    private void finishScreen() {
        finish(false);
    }
}
