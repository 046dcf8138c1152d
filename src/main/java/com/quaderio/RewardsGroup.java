/*
 * Builds a scrolling row of reward icons for a match from the context's appearance and collected
 * rewards, then plays an entry animation through playIn. The constructor decides what is shown:
 * the appearance's own reward at size 130, then its cost, featured and collected rewards at 65. A
 * cost paid in lives becomes a tappable lives icon kept in livesActor, which playIn animates when
 * present before running onFinish. registerAssets supplies the textures that the icons load.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.currency.Currency;
import com.quaderio.dance.game.play.context.Appearance;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

public class RewardsGroup extends LayoutTable {
    /**
     * Set only when the appearance has a positive cost paid in LIVES; playIn branches on whether
     * it is null.
     */
    private Actor livesActor;

    public static void registerAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/endgame/lives/livesLost.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/cross.png", new TextureLoader());
        bundle.add(Texture.class, "ui/endgame/risk.png", new TextureLoader());
    }

    public RewardsGroup(GameContext context, boolean risky, boolean tutorial) {
        ScrollContainer scrollContainer = new ScrollContainer(new LayoutTable() {
            {
                am().n(10f).o(10f).e(100f);

                Appearance appearance = context.getAppearance();

                // Base appearance
                if (appearance != null) {
                    Reward reward = appearance.getReward();
                    if (reward != null) {
                        // The appearance's own reward is the only icon drawn at 130, which selects
                        // the larger offsets in wrapRewardIcon.
                        e(wrapRewardIcon(new RewardBuilder(reward).setPadding(130).build(), 130f)).n(0f);
                    }
                }

                // Build our rewards
                Array<Reward> rewards = new Array<>();
                if (appearance != null && appearance.getCost() > 0) {
                    switch (appearance.getCurrencyType()) {
                        case LIVES:
                            livesActor = createLivesIcon(context, risky, 65f);
                            // Tapping the lives icon opens a tooltip popup built from the lives
                            // strings and the same lives image at 100 by 100.
                            livesActor.a((Actor.a) () -> App.getStageManager().show(null,
                                    new Popup((PopupBase) App.getRouter().create("screens.reward.tool.tip.popup", Strings.LIVES_TOOLTIP_TITLE, WidgetUtils.wrapWithSize(loadLivesIcon(context, risky), 100, 100), Strings.LIVES_TOOLTIP_TEXT)), new ResumeTransition()).commit());
                            e(livesActor).v(65f);
                            if (tutorial) {
                                livesActor.a(false);
                            }
                            break;
                        case ARENA_ENERGY:
                            // Arena energy cost has no reward object of its own, so a bare Reward
                            // with only its type is queued to show the currency icon.
                            final Reward arenaEnergy = new Reward();
                            arenaEnergy.type = Currency.CurrencyType.ARENA_ENERGY.toString();
                            rewards.a(arenaEnergy);
                            break;
                    }
                }

                if (appearance != null && appearance.isFeatured()) {
                    // A featured appearance adds a bare trophy reward in the same way.
                    Reward mockRewardForTrophies = new Reward();
                    mockRewardForTrophies.type = "trophy";
                    rewards.a(mockRewardForTrophies);
                }

                //collected rewards
                for (CollectedRewards.Entry entry : context.getCamera().getCollectedRewards()) {
                    // Collected rewards come after the cost and trophy entries, so they are drawn
                    // last.
                    rewards.a(entry.reward);
                }

                // Add rewards gained during play, always displayed as 65
                for (Reward r : rewards) {
                    e(wrapRewardIcon(new RewardBuilder(r).setPadding(65).build(), 65f));
                }
            }
        });

        scrollContainer.b(false, true);
        e(scrollContainer).d().g();
    }

    /**
     * With a lives icon, onFinish waits for the delay plus the bounce; without one, it runs after
     * the delay through this table's own action.
     */
    public void playIn(float delay, Action onFinish) {
        if (livesActor != null) {
            Actions.Sequence chain = new Actions.Sequence();
            livesActor.b(livesActor.H() / 2f, livesActor.u() / 2f);
            livesActor.m(0.15f);

            // Bounce after 0.15: three eased steps to 1.33, 0.88 and 1, each 1/6 long, about 0.65
            // in all; Touchable.disabled is passed before the bounce and Touchable.enabled after
            // it, so taps are off while it plays.
            chain.a(Actions.f(0.15f));
            chain.a(Actions.a(() -> {
                livesActor.a(true);
                livesActor.a(Touchable.disabled);
            }));
            chain.a(Actions.c(1.33f, 1.33f, 0.16666666666f, Interpolation.u));
            chain.a(Actions.c(0.88f, 0.88f, 0.16666666666f, Interpolation.u));
            chain.a(Actions.c(1f, 1f, 0.16666666666f, Interpolation.u));
            chain.a(Actions.a(() -> livesActor.a(Touchable.enabled)));

            // onFinish is attached to the last action of the sequence, with 0.5 given to that
            // action.
            livesActor.a(Actions.b(Actions.b(delay), chain, Actions.a(0.5f, () -> Action.Functions.run(onFinish))));
        } else {
            a(Actions.a(delay, () -> Action.Functions.run(onFinish)));
        }
    }

    /**
     * Stacks the reward icon under the risk overlay; the icon and overlay offsets depend on
     * whether the size is above 65.
     */
    private Stack wrapRewardIcon(Actor reward, float size) {
        return new Stack() {
            {
                final boolean biggerThanDefault = size > 65f;
                e(new LayoutTable() {
                    {
                        e(reward).v(size).n(biggerThanDefault ? -16f : 0f).r(biggerThanDefault ? -7f : 0f);
                    }
                });

                e(new LayoutTable() {
                    {
                        ae().c().v(size).v();
                        ae().c().a().t().B(size);
                        // For the 130 size the overlay is placed at -20 and 10, otherwise at 9 and
                        // 0.
                        e(new ImageWidget(Fonts.loadDrawable("ui/endgame/risk.png"), Scaling.none)).c().a().u().m(28f).n(biggerThanDefault ? -20.0f : 9f).o(biggerThanDefault ? 10.0f : 0f);
                    }
                });
            }
        };
    }

    /**
     * A risky lives cost gets the risk overlay; a plain one is sized to the requested height with
     * its width scaled from the image's proportions.
     */
    private Actor createLivesIcon(GameContext context, boolean risky, final float size) {
        if (risky) {
            return new Stack() {
                {
                    e(new LayoutTable() {
                        {
                            ImageWidget lionHeadIcon = loadLivesIcon(context, risky);
                            // fillY replaces the fit scaling set by loadLivesIcon for the risky
                            // stack.
                            lionHeadIcon.a(Scaling.fillY);
                            e(lionHeadIcon).v(size);
                        }
                    });
                    e(new LayoutTable() {
                        {
                            ae().c().v(size).v();
                            ae().c().a().t().B(size);
                            e(new ImageWidget(Fonts.loadDrawable("ui/endgame/risk.png"), Scaling.none)).c().a().m(18.0f).n(22f);
                        }
                    });
                }
            };
        } else {
            return new LayoutTable() {
                {
                    ImageWidget lionHeadIcon = loadLivesIcon(context, risky);
                    b(true);
                    e(lionHeadIcon).b(lionHeadIcon.H() * size / lionHeadIcon.u(), size);
                }
            };
        }
    }

    /**
     * Risky costs use the shared utility-lives UI region; others use the livesLost texture that
     * registerAssets adds to the bundle.
     */
    private ImageWidget loadLivesIcon(GameContext context, boolean risky) {
        final ImageWidget imageWidget;
        if (!risky) {
            Texture lionHeadTexture = (Texture) context.getAsset("ui/endgame/lives/livesLost.png");
            imageWidget = new ImageWidget(lionHeadTexture);
        } else {
            imageWidget = new ImageWidget(UiAssets.getUiRegion("utility-lives"));
        }

        imageWidget.a(Scaling.fit);
        return imageWidget;
    }
}
