/*
 * Builds the end-game challenge summary: a row with one column per challenge, each holding a
 * title, a progress count and a check or cross icon, all tinted by colorFor. The constructor fills
 * icons, progressLabels and titleLabels in the same order as challenges.getChallenges().
 * updateAnimation later walks those arrays by index, pairing entry i with challenge i again to
 * recompute its colour. onShown starts that animation with no extra delay.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.game.play.context.GameResult;
import com.quaderio.dance.game.play.game.challenges.GameChallengeState;
import com.quaderio.dance.game.play.game.challenges.GameChallenges;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;

public class ChallengeResultsTable extends LayoutTable implements EndGameWidget.Listener {
    private final GameContext context;
    private final GameChallenges challenges;
    private final ChallengeTracker result;
    /**
     * Parallel to progressLabels, titleLabels and the challenge list: index i of each belongs to
     * the same challenge, so each pass of the constructor loop must append to all three.
     */
    private final Array<Actor> icons = new Array<>();
    private final Array<Actor> progressLabels = new Array<>();
    private final Array<Actor> titleLabels = new Array<>();

    public static void registerAssets(AssetBundle manager) {
        manager.add(Texture.class, "ui/endgame/check.png", new TextureLoader());
        manager.add(Texture.class, "ui/endgame/cross.png", new TextureLoader());
        manager.add(Texture.class, "ui/endgame/lives/livesLost.png", new TextureLoader());
        manager.add(Texture.class, "ui/common/whiteDividerHalf.png", new TextureLoader());
    }

    public ChallengeResultsTable(GameContext context, final GameChallenges challenges, final ChallengeTracker tracker, GameResult.Type playType) {
        this.context = Preconditions.notNull(context);
        this.challenges = challenges;
        this.result = tracker;

        // With no challenges nothing is added, the three arrays stay empty and updateAnimation's
        // loop never runs.
        if (challenges.getChallenges().size() > 0) {
            this.e(new LayoutTable() {
                {
                    for (final GameChallenges.Challenge challenge : challenges.getChallenges()) {
                        e(new LayoutTable() {
                            {
                                final GameChallengeState state = GameChallengeState.resolve(tracker, challenge);

                                // Falls back to the challenge's unit when it has no title.
                                String title = challenge.getTitle() != null ? challenge.getTitle() : challenge.getUnit();
                                Label titleLabel = new Label(title, Style.createBoldLabelStyle(34, colorFor(tracker, state)));
                                titleLabel.setFitting(NewFontRenderer.Fitting.FIT);
                                e(titleLabel).o(10f);
                                titleLabels.a(titleLabel);

                                // Shows the tracker's progress over the challenge's reward amount,
                                // both passed through DisplayFormatter.c and joined by a slash.
                                Label progressLabel = new Label(String.format("%s/%s", DisplayFormatter.c(tracker.getProgress(challenge)), DisplayFormatter.c(challenge.getRewardAmount())), Style.createLabelStyle(34, colorFor(
                                        tracker, state)));
                                e(progressLabel);
                                progressLabels.a(progressLabel);

                                float topPadding = 0;
                                Actor actor;

                                String icon = null;

                                // FAILED and PENDING share the cross icon; only SUCCESSFUL gets
                                // the check and 2 units of top padding.
                                switch (state) {

                                    case SUCCESSFUL:
                                        icon = "ui/endgame/check.png";
                                        topPadding = 2;
                                        break;
                                    case FAILED:
                                        icon = "ui/endgame/cross.png";
                                        break;
                                    case PENDING:
                                        icon = "ui/endgame/cross.png";
                                        break;
                                }
                                // A state matching no case leaves icon null, and a blank Actor
                                // takes its slot so icons still holds one entry per challenge.
                                if (icon != null) {
                                    actor = new ImageWidget(SkinAssets.loadDrawable(icon), Scaling.fill);
                                } else
                                    actor = new Actor();

                                actor.a(colorFor(tracker, state));
                                actor.b(8f, 8f);
                                e(actor).v(17).e().b().a(0, 12, topPadding, 0);

                                icons.a(actor);

                            }
                        }).d().g().v();

                    }

                    ae().c().f().v();
                }
            }).d().g();
        }
    }

    @Override
    public void onShown() {
        updateAnimation(0);
    }

    public void updateAnimation(float delay) {
        // Timing is staggered by index: the icon's sequence is offset by delay + i * 0.36666667
        // and the labels by 0.16666667 more, so with delay 0 the third challenge (i = 2) gets
        // 0.73333334 for its icon and 0.9 for its labels.
        for (int i = 0; i < icons.size; i++) {
            Actor actor = icons.b(i);
            actor.a(Actions.b(Actions.b(delay + i * 0.36666667f), Actions.g(7f, 7f), Actions.a(1f), Actions.c(1f, 1f, .2f
                    + .2666666667f, Easing.OUT)));

            // Relies on getChallenges() returning the same list the constructor iterated, in the
            // same order, so index i still matches the arrays.
            final GameChallenges.Challenge challenge = challenges.getChallenges().get(i);
            final GameChallengeState state = GameChallengeState.resolve(result, challenge);
            Color color = colorFor(result, state);
            Actor progress = progressLabels.b(i);
            progress.a(Actions.b(Actions.b(0.16666667f + delay + i * 0.36666667f), Actions.a(color, 0.11666667f)));
            titleLabels.b(i).a(Actions.b(Actions.b(0.16666667f + delay + i * 0.36666667f), Actions.a(color, 0.11666667f)));

        }
    }

    /**
     * The base colour is WHITE when the match's booster set holds at least one booster, and
     * BLACK_ALT otherwise, including when the set is null.
     */
    private Color colorFor(ChallengeTracker tracker, GameChallengeState state) {
        final Color baseColor;
        final BoosterSet boosters = context.getMatch().getBoosterSet();
        final Array powerups = boosters != null ? boosters.getBoosters() : null;
        if (powerups != null && powerups.size > 0) {
            baseColor = Style.WHITE;
        } else {
            baseColor = Style.BLACK_ALT;
        }

        // Once every challenge has succeeded all text uses the base colour; otherwise only
        // SUCCESSFUL entries keep it and FAILED or PENDING ones turn RED, so with two of three
        // done just the third is red.
        if (tracker.allSuccessful()) {
            return baseColor;
        }

        return state == GameChallengeState.SUCCESSFUL ? baseColor : Style.RED;
    }

    @Override
    public void onSuccess() {
    }
}
