/*
 * Ends the catch flow by queuing screens on the stage manager, choosing one of three paths. A
 * finished game gets a contracting ripple pushed over the focused screen. If elapsed time exceeds
 * the song duration, album art and an end-game screen are pushed, then after a clear the focused
 * screen and a step switching the flow to EmptyPhase are queued. Otherwise any rewards with a
 * positive amount are shown on a currency-claim screen or a gacha spin screen, then after a clear
 * the focused and game screens are queued and started.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.app.endgame.AlbumArtScreen;
import com.quaderio.dance.app.endgame.EndGameScreen;
import com.quaderio.dance.game.play.context.GameResult;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.gacha.details.GachaRewardDetailsLayout;
import com.quaderio.vw.api.Reward;

public class EndGameFlow extends CatchFlowState {
    /**
     * Shadows the inherited context; the game itself is reached through super.context.
     */
    private final App context;
    private final GameResult result;
    private final MonsterData extraData;

    EndGameFlow(App context, GameResult result, MonsterData extraData) {
        this.context = Preconditions.checkNotNull(context);
        this.result = result;
        this.extraData = extraData;
    }

    @Override
    protected void onEnter() {
        // The catch flow's game, and the screen showing as the flow ends.
        final GameContext game = super.context.getGameContext();
        final BaseScreen listener = context.getStages().getFocusedScreen();
        // Display appropriate results UI
        if (game.getStatistics().isFinished()) {
            context.getStages().push(listener, new ContractingRippleWidget()).start();
        } else if ((float) game.getElapsedTime() / game.getSong().getDuration() > 1f) {
            //show Album Art --> skip rewards --> show RESULTS
            GameContext context = game;
            AlbumArtScreen album = new AlbumArtScreen(game.getAppearance().getDescription());

            this.context.getStages().push(context.getScreen(), album, new InstantEvent());
            this.context.getStages().push(null, new EndGameScreen(this.context, context.getScreen(), context, result, extraData, null), new InstantEvent());
            this.context.getStages().clear();

            this.context.getStages().push(listener, new InstantEvent());
            this.context.getStages().push(() -> navigator.switchTo(new EmptyPhase())).start();
        } else {
            // Turns each map under "rewards" in the extras into a Reward via Reward::fromMap; the
            // lambda keeps only rewards whose amount is above zero.
            Array<Reward> rewards = result.getExtras().<GdxMap<String, Object>>h("rewards").a((Action.Function1<Reward, GdxMap<String, Object>>) Reward::fromMap).l().c((reward) -> reward.amount > 0).c();
            if (rewards.size > 0) {
                // A missing "processed_reward" flag counts as processed.
                boolean success = result.getExtras().has("processed_reward") ? result.getExtras().getBoolean("processed_reward") : true;
                // The claim-currency screen is used only when the remote flag is on and some
                // reward has type "stones".
                if (RemoteConfig.END_GAME_CLAIM_CURRENCY.getBoolean() && rewards.l().a((Action.Filter<Reward>) reward -> reward.type.equals("stones"))) {
                    context.getStages().push(null, (BaseScreen) App.getWidgetFactory().create(WidgetIds.claimCurrency, context, game.getMatch().getEventId(), success, rewards.d()), new InstantEvent());
                } else {
                    GachaRewardDetailsLayout.PopupConfig data = new GachaRewardDetailsLayout.EndGameConfig(rewards);
                    // Processed rewards are claimed directly; otherwise the claim goes through the
                    // end-game claim with the match's event id.
                    data.rewardSource = success ? new DirectRewardsClaim(rewards) : new EndGameRewardsClaim(context, rewards, game.getMatch().getEventId());
                    context.getStages().push(null, (BaseScreen) App.getWidgetFactory().create("screens.gacha.spinall", data), new InstantEvent());
                }
            }
            context.getStages().clear();
            context.getStages().push(listener, new InstantEvent());
            context.getStages().push(game.getScreen(), new InstantEvent());
            context.getStages().start();
        }
    }

    @Override
    protected void onExit() {
    }
}
