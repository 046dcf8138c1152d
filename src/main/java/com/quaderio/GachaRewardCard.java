/*
 * Builds one full-screen gacha reward card and plays its reveal. The constructor builds the art
 * panel first, which sets container, glow and rewardActor, and then the info panel, which fills
 * items in display order and sets each item's s().a to 0. animateIn then runs action chains on
 * those fields, plays the drop sound and, for currency rewards, counts countLabel up to
 * reward.amount. Each item chain ends in onItemShown, and only the last index runs the caller's
 * callback. loadAssets must register the atlas and sounds before animateIn looks them up, and
 * resetAlpha restores what the constructor zeroed.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

public class GachaRewardCard extends LayoutTable {
    private Label countLabel;
    /**
     * Pairs each count label with the reward amount it should end on; only filled for currency
     * rewards, and replayed by resetAlpha.
     */
    private ObjectMap<Label, Integer> labelAmounts = new ObjectMap<>();
    /**
     * Info-panel actors in creation order; the index sets each item's stagger in animateIn, and
     * the last index triggers the callback.
     */
    private Array<Actor> items = new Array<>();
    private Actor rewardActor;
    private ImageWidget glow;
    /**
     * Stack holding the glow layer and the reward art; animateIn's alignment chain runs on it.
     */
    private Stack container;
    private Reward reward;

    /**
     * Registers the atlas and the three sounds under the same paths that animateIn later passes to
     * getAsset, so this must run before any card is animated.
     */
    public static void loadAssets(AssetBundle assetCache) {
        assetCache.add(TextureAtlasAsset.class, "gacha.atlas", new AtlasLoaders.AtlasLoader());
        assetCache.add(Sound.class, "audio/gacha/ball-currency.ogg", new SoundLoader.SoundParams());
        assetCache.add(Sound.class, "audio/gacha/ball-monster.ogg", new SoundLoader.SoundParams());
        assetCache.add(Sound.class, "audio/gacha/tick-currency.ogg", new SoundLoader.SoundParams());
    }

    /**
     * Undoes the zeroing done while building: rewardActor, glow and every item get s().a set back
     * to 1, and each count label is passed its recorded final amount.
     */
    public void resetAlpha() {
        rewardActor.s().a = 1.0f;
        glow.s().a = 1.0f;
        for (int i = 0; i < items.size; i++) {
            items.b(i).s().a = 1.0f;
        }
        for (Label label : labelAmounts.g()) {
            label.a(labelAmounts.b(label));
        }
    }

    public GachaRewardCard(final Reward reward) {
        this.reward = reward;
        // Java evaluates these arguments left to right, so buildRewardPanel assigns container,
        // glow and rewardActor before buildInfoPanel runs.
        a(buildRewardPanel(reward), buildInfoPanel(reward)).d().g().B(App.getLayoutWidth(ScreenType.FULL_SCREEN));
    }

    /**
     * Needs the fields set by the constructor and the sounds loaded. Item i waits 0.8833 s plus
     * 0.0333 s times i before its nudge, so in a seven-item monster card the last item starts 0.2
     * s after the first. Each chain then waits 0.5333 s and calls onItemShown; with an empty items
     * list nothing is scheduled and the callback is not run from here.
     */
    public void animateIn(Actor fakeSingleRewardView, Task showNextRewardCallback) {
        //slide each info item in, one after another
        for (int i = 0; i < items.size; i++) {
            Actor item = items.b(i);
            // Copied into a final local because the lambda below captures it, while i keeps
            // changing.
            final int index = i;
            item.a(Actions.a(Actions.d(item.I() + 40, item.J()),
                    //same time as drop
                    Actions.b(0.8833333f),
                    //stallGap delay
                    Actions.b(0.033333335f * i),
                    //nudge (and revert)
                    Actions.a(Actions.a(0.18333334f, Interpolation.v), Actions.b(item.I(), item

                            .J(), 0.18333334f, Interpolation.v)),
                    Actions.b(0.53333336f),
                    Actions.a(() -> {
                        onItemShown(showNextRewardCallback, index);
                    })
            ));
        }
        //drop the reward and align it with the fake view
        final Vector2 offset = rewardActor.b(new Vector2(rewardActor.H() / 2, rewardActor.u() / 2));
        offset.g(fakeSingleRewardView.b(new Vector2(fakeSingleRewardView.H() / 2, fakeSingleRewardView.u() / 2)));
        // offset is subtracted from both of the container's I() and J() values in the first step,
        // only from I() in the second, and not at all in the last, so the chain ends on the values
        // read before it started.
        container.a(
                Actions.b(Actions.b(container.I() - offset.x, container.J() - offset.y, 0f),
                        Actions.b(0.25f),
                        Actions.a(Actions.b(container.I() - offset.x, container.J(), 0.36666667f, Interpolation.n),
                                Actions.c(0.13333334f)),
                        Actions.b(0.016666668f),
                        Actions.b(container.I(), container.J(), 0.2f, Interpolation.I)));
        //fade in bg
        glow.a(Actions.b(Actions.g(0, 0.9f), Actions.b(0.25f), Actions.a(Actions.c(0.15f), Actions
                .c(1f, 1f, 0.15f))));
        //and the reward
        rewardActor.a(Actions.b(Actions.b(0.25f), Actions.c(0), Actions.c(0, 1, 0.15f,
                Interpolation.v), Actions.c(1f, 1f, 0.083333336f, Interpolation.u)));
        //play the tick sound and count up the amount label (if the reward has a count)
        if (countLabel != null) {
            // Only currency rewards create countLabel, so monsters and chests skip this. The tick
            // sound fires 0.5 s in, and 0.5 s later the label, which starts at "0", is animated
            // over 0.3 s to reward.amount.
            countLabel.a(Actions.b(Actions.b(0.5f), Actions.a(() -> {
                App.getAudio().playSound(App.getAssetManager().getAsset(Sound.class, "audio/gacha/tick-currency.ogg"));
            }), Actions.b(0.5f), LabelAnimations.animateLabel(countLabel, 0.3f, reward.amount)));
        }
        // Played at once rather than inside an action: monster and piece rewards use the monster
        // ball sound, and every other reward uses the currency one.
        String path = reward.isMonsterOrPiece() ? "audio/gacha/ball-monster.ogg" : "audio/gacha/ball-currency.ogg";
        Sound sound = App.getAssetManager().getAsset(Sound.class, path);
        App.getAudio().playSound(sound);
    }

    private Actor buildInfoPanel(final Reward reward) {
        return new LayoutTable() {
            {
                // Chest types get the name-only info block; every other type goes through
                // buildMonsterInfo.
                e(isChest(reward) ? buildItemInfo(reward) : buildMonsterInfo(reward)).c()
                        .i(Value.b(0.53f)).u().a().m(106);
                // The argument to e() above is built first, so items is already complete when this
                // loop zeroes it.
                for (int i = 0; i < items.size; i++) {
                    items.b(i).s().a = 0f;
                }
            }
        };
    }

    private Actor buildRewardPanel(final Reward reward) {
        return new LayoutTable() {
            {
                // expand is 300 for monsters, pieces and chests and 150 otherwise. The first
                // padding value is 300 - expand, plus 100 for chests, so currency gets 150, a
                // chest 100 and a monster 0.
                int expand = reward.isMonsterOrPiece() || isChest(reward) ? 300 : 150;
                // 62.5% of the full-screen layout width, truncated to int; for example 1080 gives
                // 675. Half of it is passed to rewardActor and the whole of it to the container's
                // cell.
                int scale = (int) (App.getLayoutWidth(ScreenType.FULL_SCREEN) * 0.625f);
                RewardBuilder builder = new RewardBuilder(reward).setPadding(expand).disableClickable().setPaddingEach(300 - expand + (isChest(reward) ? 100 : 0), 0, 0, 0).centerContent();
                //center the art
                container = new Stack();
                container.c(new LayoutTable() {
                    {
                        // The glow starts with s().a at 0 and is added to the Stack before
                        // rewardActor, so the art is the later child.
                        glow = A.gacha.REWARD_GLOW.c();
                        glow.a(Scaling.none);
                        glow.b(glow.H() / 2, 0);
                        glow.s().a = 0;
                        e(glow).c().a().o(5);
                        h(true);
                    }
                });
                rewardActor = builder.build();
                rewardActor.b(scale / 2, 0);
                rewardActor.s().a = 0f;
                container.c(rewardActor);

                e(container).d().t().b(scale, 500).n(-20).m(30);
            }
        };
    }

    /**
     * Used for every non-chest reward. Monsters and pieces get the back image, line images and a
     * star row with one star per rankInfo.l(), then a name, an affinity line and, when monster
     * data exists, a level. Other rewards get a name, reward.text and, for valid currencies, a
     * count label. For a monster with data, items ends up as back, redLine, rank table, pinkLine,
     * nameLabel, levelLabel, detailsTable.
     */
    private LayoutTable buildMonsterInfo(final Reward reward) {
        return new LayoutTable() {
            {
                am().d().t().n(30);
                if (reward.isMonsterOrPiece()) {
                    a(new LayoutTable() {
                        {
                            ImageWidget back = A.gacha.BACK.c();
                            items.a(back);
                            e(back).r(25).m(40).d().g();
                        }
                    }, new LayoutTable() {
                        {
                            am().d().t().n(30);
                            ImageWidget redLine = A.gacha.RED_LINE.c();
                            items.a(redLine);
                            e(redLine).d().g().n(0).v();
                            if (reward.isMonsterOrPiece()) {
                                BattlerDefinition def = App.getManager(BattlerRegistry.class).getBattler(reward.id);
                                final MonsterImages rankInfo = def.getStats();
                                LayoutTable table = new LayoutTable() {
                                    {
                                        am().d().t();
                                        e(new LayoutTable() {
                                            {
                                                for (int min = 0; min < rankInfo.l(); min++) {
                                                    e(A.gacha.STAR.a(Scaling.none)).o(5);
                                                }
                                            }
                                        }).r(-4).v();
                                        e(new Label(rankInfo.getTitle().toUpperCase(), UiStyles.labelStyle(56, UiStyles.white), NewFontRenderer.Fitting.FIT)).r(7).v();
                                    }
                                };
                                items.a(table);
                                e(table).v();
                            }
                            ImageWidget pinkLine = A.gacha.PINK_LINE.c();
                            items.a(pinkLine);
                            e(pinkLine).d().g().n(0).v();
                        }
                    }).d().f().n(0).v();
                }
                // Monster names come from the reward's monster data, uppercased, or else from the
                // registry as returned; other rewards use reward.name and fall back to
                // RewardBuilder's NAME text.
                final String name = reward.isMonsterOrPiece() ? reward.monster != null ? reward.monster.i("name").toUpperCase() : App.getManager(BattlerRegistry.class).getBattler(reward.id).getName() : reward.name != null ? reward.name : new RewardBuilder(reward).setContentType(RewardBuilder.Type.NAME).getText();
                Label nameLabel = (new Label(name, UiStyles.labelStyle(53, UiStyles.white), NewFontRenderer.Fitting.FIT));
                items.a(nameLabel);
                e(nameLabel).r(-20).o(10).v();
                LayoutTable detailsTable = new LayoutTable() {
                    {
                        am().d().t();
                        String text = null;
                        if (reward.isMonsterOrPiece()) {
                            BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(reward.id);
                            Affinity type = Affinity.resolve(battler.getElement());
                            // Builds colour markup of the form {#colour|name} from the battler's
                            // resolved Affinity.
                            text = String.format("{#%s|%s}", type.getColor(), Strings.c(type.getName()));
                        } else {
                            text = reward.text;
                        }
                        if (text != null) {
                            e(new Label(text.toUpperCase(), UiStyles.labelStyle(38, UiStyles.white), NewFontRenderer.Fitting.FIT)).r(5).o(10).v();
                        }
                        // levelLabel joins items while detailsTable is still being built, so it
                        // comes before detailsTable in the stagger order.
                        if (reward.isMonsterOrPiece() && reward.monster != null) {
                            String level = Strings.aB(reward.monster.e("level")).toUpperCase();
                            Label levelLabel = new Label(level, UiStyles.labelStyle(38, UiStyles.white), NewFontRenderer.Fitting.FIT);
                            items.a(levelLabel);
                            e(levelLabel).r(8).o(10).v();
                        } else if (CurrencyUtils.isValidCurrency(reward.type)) {
                            e(new LayoutTable() {
                                {
                                    e(new Label(Strings.ahO, UiStyles.labelStyle(38, UiStyles.white)));
                                    e(new RewardBuilder(reward).setPadding(50).build());
                                    // Starts at "0"; animateIn counts it up, and resetAlpha uses
                                    // the amount stored here.
                                    e(countLabel = new Label("0", UiStyles.labelStyle(38, UiStyles.white), NewFontRenderer.Fitting.FIT)).o(10);
                                    labelAmounts.a(countLabel, reward.amount);
                                }
                            }).r(8);
                        }
                    }
                };
                items.a(detailsTable);
                e(detailsTable);
            }
        };
    }

    /**
     * Chest layout: the back image, then the red line, the uppercased, wrapped name and the pink
     * line, which gives four items. reward.name is uppercased directly, so chest rewards need a
     * name.
     */
    private LayoutTable buildItemInfo(final Reward reward) {
        return new LayoutTable() {
            {
                am().d().t().n(30);

                a(new LayoutTable() {
                    {
                        ImageWidget back = A.gacha.BACK.c();
                        items.a(back);
                        e(back).r(25).m(40).d().g();
                    }
                }, new LayoutTable() {
                    {
                        am().d().t().n(30);
                        ImageWidget redLine = A.gacha.RED_LINE.c();
                        items.a(redLine);
                        e(redLine).d().g().n(0).v();
                        LayoutTable lay = new LayoutTable() {
                            {
                                e(new Label(reward.name.toUpperCase(), UiStyles.labelStyle(60, UiStyles.white), NewFontRenderer.Fitting.WRAP)).d().g().n(25).o(10).r(-10);
                            }
                        };
                        items.a(lay);
                        e(lay).d().g().n(0).v();

                        ImageWidget pinkLine = A.gacha.PINK_LINE.c();
                        items.a(pinkLine);
                        e(pinkLine).d().g().n(0).v();
                    }
                }).d().f().n(0).m(120).v();
            }
        };
    }

    /**
     * A substring test, so any type containing "chest" counts.
     */
    private boolean isChest(Reward reward) {
        return reward.type.contains("chest");
    }

    /**
     * Only the last index runs the callback; it finishes last because its stagger is the longest.
     */
    private void onItemShown(Task showNextRewardCallback, int index) {
        if (index == items.size - 1) {
            Task.Functions.run(showNextRewardCallback);
        }
    }
}
