/*
 * Decides what follows the end of a play, based on the result type given at construction. ABORT
 * and LOSE show screens and queue a return to the menu, LOSE offering the save-me screen when the
 * context has a scoreboard. FORFEIT closes the game screen and submits the result. Any other type
 * stops playback and handles a WIN result with reward popups before queuing PostGameState, or
 * retries when no result arrived. buildOverContext gathers the challenge, offer, event and elapsed
 * time for the end screens.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.app.AppUtils;
import com.quaderio.dance.app.endgame.AlbumArtScreen;
import com.quaderio.dance.app.endgame.CalculateScoreScreen;
import com.quaderio.dance.app.endgame.EndGameScreen;
import com.quaderio.dance.app.saveme.SaveMeScreen;
import com.quaderio.dance.game.play.context.GameResult;
import com.quaderio.debug.Log;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

public class GameOverState extends GameState {
    /**
     * The scoreboard is cast to SaveMeOffer, so a context with another scoreboard type throws a
     * ClassCastException here.
     */
    public static GameOverContext buildOverContext(GameContext context) {
        final GameOverContext overContext = new GameOverContext(context);
        overContext.challenge = context.getMatch().getChallengeSet();
        overContext.challengeProgress = context.getService(ChallengeTracker.class);
        overContext.offer = (SaveMeOffer) context.getScoreboard();
        overContext.eventId = context.getMatch().getEventId();
        // Elapsed camera time is rounded to whole seconds before it is formatted.
        overContext.formattedTime = Strings.formatSeconds(Math.round(context.getCamera().getElapsed()));
        return overContext;
    }

    public final GameResult.Type type;
    public final GameResult result;
    private final MonsterData rewardsFlow;
    private final CalculateScoreScreen scoreScreen;

    /**
     * Builds the state with no score screen, so the WIN path has no screen to close.
     */
    public GameOverState(GameResult.Type aType, GameResult aResult, MonsterData aRewardsFlow) {
        this(aType, aResult, aRewardsFlow, null);
    }

    public GameOverState(GameResult.Type aType, GameResult aResult, MonsterData aRewardsFlow, CalculateScoreScreen screen) {
        log.verboseFormat("Entering GameOver, type=%s result=%s", aType, aResult);
        type = aType;
        result = aResult;
        rewardsFlow = aRewardsFlow;
        scoreScreen = screen;
    }

    @Override
    protected void onBegin() {
        // An abort shows the same screens as a forfeit, then queues the return to the menu behind
        // them.
        if (type == GameResult.Type.ABORT) {

            showForfeitScreens();
            App.getStageManager().sync().queue(() -> {
                stateMachine.setState(new ReturnToMenuState());
            }).start();
        } else if (type == GameResult.Type.LOSE) {
            log.verbose("Result is lose, moving to GameOverScreen");
            // A scoreboard means a retry is available, so the save-me screen is shown instead of
            // the forfeit screens.
            if (context.getScoreboard() != null) {
                log.verbose("Retry present, showing save me");
                App.getStageManager().transition(null, new SaveMeScreen(context.getAssetManager(), buildOverContext(context), false), new FadeInTransition());
            } else {
                log.verbose("No retry, straight to game over");
                showForfeitScreens();
            }

            // Both lose paths end with the return to the menu queued.
            App.getStageManager().sync().queue(() -> {
                stateMachine.setState(new ReturnToMenuState());
            }).start();
        } else if (type == GameResult.Type.FORFEIT) {
            log.verbose("Result is forfeit, closing immediately");
            // A forfeit sets no next state here; it closes the game screen and submits the result
            // with no callbacks.
            App.getStageManager().close(context.getScreen(), new ContractingRippleWidget()).start();
            context.getAnalytics().submitResult(context, type, null, null);
        } else {
            // Every type not handled above lands here, and playback is stopped first.
            context.getService(GameListener.class).setPlaying(false);
            // With no result, the retry state is entered only once popups are ready.
            if (result == null) {
                log.verbose("No result received, bad internet? Give in?");
                PopupReadiness.whenReady(() -> {
                    log.verbose("Retrying");
                    stateMachine.setState(new RetryResultState(type));
                });
            } else {
                // Only WIN is handled; any other result type throws.
                switch (result.type) {
                    case WIN: {
                        log.verbose("Result is win");
                        Action.Function1<Boolean, GameContext> onGameEnded = context.getMatch().getOnGameEnded();
                        // With no onGameEnded hook the default flow runs. With a hook, its return
                        // value decides, and false means nothing more is shown and no state change
                        // happens here.
                        boolean onGameEndedResult = onGameEnded != null && onGameEnded.apply(context);
                        log.verboseFormat("onGameEnded=%s value=%b", onGameEnded, onGameEndedResult);
                        // Zero stamina at a win is only reported; the flow carries on.
                        if (context.getService(Stamina.class).getStamina() <= 0f) {
                            AppUtils.reportException(new IllegalStateException("Player somehow got to the end with 0 stamina"));
                        }
                        if (onGameEnded == null || onGameEndedResult) {
                            // Default behavior or results from onGameEnded
                            BaseScreen claimableRewards = null;
                            // Stamina above 1 shows the end-game screen. At 1 or below, for
                            // example 0.5, the album art and game screens are closed and a reward
                            // popup is built instead.
                            if (context.getService(Stamina.class).getStamina() > 1f) {
                                claimableRewards = new EndGameScreen(context.getAssetManager(), context.getScreen(), context, result, rewardsFlow, null, false);
                            } else {
                                final AlbumArtScreen screen = App.getStageManager().find(AlbumArtScreen.class);
                                if (screen != null) {
                                    App.getStageManager().close(screen, new InstantEvent());
                                }
                                App.getStageManager().close(context.getScreen(), new InstantEvent());

                                // With no "rewards" entry in the extras the list is null, and no
                                // popup is built. Entries are mapped through Reward::fromMap and
                                // tested on a positive amount.
                                final Array<Reward> rewards = result.getExtras().a("rewards") ?
                                        result.getExtras().<GdxMap<String, Object>>h("rewards").a((Action.Function1<Reward, GdxMap<String, Object>>) Reward::fromMap).l().c((reward) -> reward.amount > 0).c() : null;
                                if (rewards != null && rewards.size > 0) {
                                    // directClaim picks the reward source below and is also passed
                                    // to the currency popup.
                                    final boolean directClaim = !result.getExtras().a("processed_reward") || result.getExtras().c("processed_reward");
                                    // The currency popup needs both the remote flag and at least
                                    // one reward of type "stones"; otherwise the spin-all reward
                                    // screen is used.
                                    if (RemoteConfig.END_GAME_CLAIM_CURRENCY.getBoolean() && rewards.l().a((Action.Filter<Reward>) reward -> reward.type.equals("stones"))) {
                                        // Rewards include stones: show the claim currency popup.
                                        claimableRewards = (BaseScreen) App.getWidgetFactory().create(WidgetIds.claimCurrency, App.getInstance(), context.getMatch().getEventId(), directClaim, rewards.d());
                                    } else {
                                        // Otherwise show the reward claim popup.
                                        GachaRewardDetailsLayout.PopupConfig rewardConfig = new GachaRewardDetailsLayout.EndGameConfig(rewards);
                                        rewardConfig.rewardSource = directClaim ? new DirectRewardsClaim(rewards) : new EndGameRewardsClaim(App.getInstance(), rewards, context.getMatch().getEventId());
                                        claimableRewards = (BaseScreen) App.getWidgetFactory().create("screens.gacha.spinall", rewardConfig);
                                    }
                                }
                            }

                            // A transition happens only if one of the branches built a screen.
                            if (claimableRewards != null) {
                                App.getStageManager().transition(null, claimableRewards, new InstantEvent());
                            }
                            App.getStageManager().sync();
                            // Closes the score screen given at construction, if any.
                            if (scoreScreen != null) {
                                App.getStageManager().close(scoreScreen, new InstantEvent());
                            }

                            // PostGameState is queued on the stage manager, so it starts after the
                            // transitions above.
                            App.getStageManager().queue(() -> {
                                stateMachine.setState(new PostGameState());
                            }).start();
                        }
                    }
                    break;
                    default:
                        throw new IllegalArgumentException("Unknown result type");
                }
            }
        }
    }

    /**
     * Queues album art, a results load when analytics exist, and a score screen. The score screen
     * is always built with the FORFEIT type, whatever this state's type, while the results load
     * uses this state's type.
     */
    private void showForfeitScreens() {
        App.getStageManager().sync().queue(() -> {
            AlbumArtScreen albumArtScreen = new AlbumArtScreen(context.getAppearance().getDescription());
            App.getStageManager().transition(null, albumArtScreen, new FadeInTransition());

            GameOverContext overContext = buildOverContext(context);
            overContext.type = type;
            if (overContext.context.getAnalytics() != null) {
                overContext.context.getAnalytics().loadResults(overContext.context, overContext.type).accept((GdxMap<String, Object> response) -> Log.logTrace("Submitted game over"));
            }

            CalculateScoreScreen scoreScreen = new CalculateScoreScreen(overContext.context, GameResult.Type.FORFEIT);
            App.getStageManager().transition(albumArtScreen, scoreScreen, new FadeInTransition()).start();
        });
    }

    @Override
    protected void onEnd() {

    }
}
