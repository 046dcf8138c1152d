/*
 * Builds and updates the chest popup layout that the presenter drives through the ChestDisplay
 * calls. The constructor copies image URLs, odds data and the free-chest count from the model.
 * load registers those images plus fixed textures, and buildContent creates the tables and the
 * five fixed buttons that later calls write to. showHurryPrice, showOkayButton, showOpenButton and
 * showUnlockButton each pass true to one fixed button and false to the others and to
 * buttonOptionsContainer. setButtons passes false to all five and fills the container with two
 * custom buttons. A spinner text button records itself in disabled and blocks input, and
 * setInputBlocked(false) undoes both.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.PopupButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.G;
import com.quaderio.gen.Strings;
import com.quaderio.player.items.Price;
import com.quaderio.resources.ResourceManager;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.IOException;

public class ChestView extends BaseLayout implements ChestDisplay {
    private TextButton open, unlock, okay;
    public AnimatedSpendButton purchase, hurry;
    /**
     * When set, setChestContent uses the larger chest size and adds a monster card built from this
     * entry's id and power values.
     */
    private GdxMap showcaseMonster;
    private String chestImageUrl;
    private String backgroundImageUrl;
    /**
     * These tables are created in buildContent, and most setters call a() on their table before
     * adding new content.
     */
    private LayoutTable countdownTable, backgroundTable, rewardTable, possibleRewardsTable, buttonOptionsContainer, chestTable;
    private Label title, titleShadow, subtitle;
    /**
     * Holds the button a spinner click switched off, so setInputBlocked(false) can switch it back
     * on.
     */
    private Button disabled;
    private Button left, right;
    private ObjectMap oddsPopupData;
    /**
     * Only positive model values are copied, so this stays 0 otherwise. buildContent appends it to
     * the open label only when it is above 1.
     */
    private int freeChests;

    public ChestView(ChestPresenter.ChestModel model) {
        ChestSlotData slot = model.slot;
        // A model from the no-argument constructor has no slot, which leaves the URLs and odds
        // data null.
        if (slot != null) {
            chestImageUrl = slot.largeChestUrl;
            backgroundImageUrl = slot.backgroundUrl;
            oddsPopupData = slot.oddsPopupData;
        }
        if (model.freeChests > 0) {
            freeChests = model.freeChests;
        }
    }

    @Override
    public void load(AssetBundle bundle) {
        bundle.add(Texture.class, "game/catch/star.png", new TextureLoader());
        bundle.add(Texture.class, "ui/chests/chestStatsBackground.png", new TextureLoader());
        bundle.add(Texture.class, "ui/chests/countdownTimer.png", new TextureLoader());
        bundle.add(Texture.class, "ui/chests/monsterBackground.png", new TextureLoader());
        bundle.add(Texture.class, "ui/chests/playVideo.png", new TextureLoader());
        bundle.add(Texture.class, "ui/quests/info.png", new TextureLoader());
        // Null or empty URLs are skipped, so no cover request is made for a slot without art.
        if (chestImageUrl != null && chestImageUrl.length() > 0) {
            bundle.add(CoverImage.textureRequest(chestImageUrl, false));
        }
        if (backgroundImageUrl != null && backgroundImageUrl.length() > 0) {
            bundle.add(CoverImage.textureRequest(backgroundImageUrl, false));
        }
        AffinityIcons.loadAssets(bundle);
    }

    @Override
    public void setCountdownText(String text) {
        countdownTable.a();
        Label countdownLabel = new Label(text, UiStyles.simpleLabelStyle(32, UiStyles.coral), NewFontRenderer.Fitting.WRAP);
        countdownLabel.setAlign(TextAlign.CENTER);
        countdownTable.e(countdownLabel).B(480.0F).e(81.0F).m(8.0F);
    }

    @Override
    public void setBackground(String url) {
        backgroundTable.a();
        // The URL must be non-null; a null one fails the precondition before any image is built.
        ImageWidget image = new CoverImage(Preconditions.notNull(url));
        image.a(Scaling.stretch);
        backgroundTable.e(image).i(400.0F).c().f().m(-29);
    }

    @Override
    public void setButtons(ChestDisplay.ChestButtonConfig left, ChestDisplay.ChestButtonConfig secondButton) {
        // Passes false to all five fixed buttons and true to the container, then adds two new
        // buttons to it: the first in black style, the second in gray.
        hurry.a(false);
        purchase.a(false);
        open.a(false);
        okay.a(false);
        unlock.a(false);
        buttonOptionsContainer.a();
        buttonOptionsContainer.a(true);
        this.left = createButton(left, Style.Buttons.createBlackButton(false));
        buttonOptionsContainer.e(this.left);
        right = createButton(secondButton, Style.Buttons.createGrayButton(false));
        buttonOptionsContainer.e(right);
    }

    @Override
    public void setChestContent(String url) {
        chestTable.a();
        Widget stack = new Widget();
        // Without a showcase monster the chest art is 288 by 214 with a y offset of -22. With one
        // it is 385 by 308 with a y offset of 35.
        float yOffset = showcaseMonster == null ? -22 : 35;
        float contentWidth = showcaseMonster == null ? 288 : 385;
        float contentHeight = showcaseMonster == null ? 214 : 308;
        LayoutTable table = new LayoutTable() {
            {
                e(new CoverImage(url)).b(contentWidth, contentHeight);
            }
        };
        stack.c(table);
        table.c(0, yOffset);
        chestTable.e(stack).c().w().v();
        if (showcaseMonster != null) {
            // Looks up the battler from the showcase entry's id. Its element resolves the affinity
            // whose colour tints the backdrop and stats panel and whose icon sits beside the
            // power.
            BattlerDefinition definition = App.getManager(BattlerRegistry.class).getBattler(showcaseMonster.i("id"));
            Affinity affinity = Affinity.resolve(definition.getElement());

            Widget content = new Widget();
            StackLayout monster = new StackLayout();
            String path = G.get("idols/" + definition.battlerId + ".png");
            // A missing idol image throws with the path in the message rather than drawing an
            // empty card.
            AbstractResourceProvider resources = App.getResourceManager().loadWithAction(path, ResourceManager.ResourceLocationFilter.ANY, ResourceManager.ResourceFailureAction.DEFAULT);
            if (resources == null) {
                throw new RuntimeException("Cannot find " + path);
            }
            final Texture backdrop;
            try {
                // Decodes the idol bytes into a Pixmap, records the byte count with the profiler,
                // creates a Texture from it and then disposes the Pixmap. A read failure is
                // rethrown as an unchecked exception.
                byte[] bytes = resources.readBytes();
                Profiler.INSTANCE.track("PackedTextureAtlasLoader", bytes.length);
                Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                backdrop = new Texture(pixmap);
                pixmap.dispose();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            if (backdrop != null) {
                ImageWidget background = new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/chests/monsterBackground.png"), affinity.getColor()));
                background.e(291, 291);
                background.c(-135.0F, -74.0F);
                content.c(background);
                monster.e(new LayoutTable() {
                    {
                        e(new ImageWidget(backdrop)).b(175, 175);
                    }
                });
            }
            StackLayout stats = new StackLayout() {
                {
                    e(new LayoutTable() {
                        {
                            e(new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/chests/chestStatsBackground.png"), affinity.getColor()))).b(198, 114);
                        }
                    });
                    e(new LayoutTable() {
                        {
                            am().d().n(10);
                            Drawable emptyStar = SkinAssets.loadDrawable("game/catch/star.png");
                            e(new LayoutTable() {
                                {
                                    // Adds one star image per star in the battler's stats; a count
                                    // of 0 leaves the row empty.
                                    for (int i = 0; i < definition.getStats().getStarCount(); ++i) {
                                        e(new ImageWidget(emptyStar)).b(25, 24).l(-2).o(-3);
                                    }
                                }
                            }).f().r(8).v();
                            e(new LayoutTable() {
                                {
                                    e(AffinityIcons.createIcon(affinity)).b(28, 28);
                                    // Power comes from the showcase entry rather than the battler
                                    // definition, and is formatted for display.
                                    e(new Label(DisplayFormatter.formatNumber(showcaseMonster.e("power")), UiStyles.labelStyle(33, UiStyles.white))).n(7).r(1);
                                }
                            }).r(6);
                        }
                    });
                }
            };
            monster.c(-64.0F, -2.0F);
            stats.c(104.0F, 0);
            content.c(monster);
            content.c(stats);
            stack.c(content);
        }
        chestTable.ae().e(124.0F).v();
    }

    @Override
    public void setRewards(final Array<Reward> rewards, final String title) {
        // Layers a rounded black background under a header label and a scroll container that lists
        // the guaranteed rewards.
        rewardTable.a();
        rewardTable.a(new LayoutTable() {
            {
                e(new ImageWidget(new NinePatchDrawable(UiAssets.getUiAtlas().a("roundedBlackBack")))).c().f();
            }
        }, new LayoutTable() {
            {
                LabelStyle headerStyle = UiStyles.simpleLabelStyle(27, UiStyles.white);
                e(new Label(title, headerStyle)).n(16.0F);
                ScrollContainer container = new ScrollContainer(new LayoutTable() {
                    {
                        boolean first = true;
                        for (Reward reward : rewards) {
                            // The first reward gets no top gap and each later one 30, so three
                            // rewards use 0, 30 and 30.
                            float topPadding = first ? 0 : 30;
                            RewardBuilder rewardBuilder = new RewardBuilder(reward);
                            // Rewards with a positive amount use the BOTH content type; zero or
                            // negative amounts keep the builder's default.
                            if (reward.amount > 0) {
                                rewardBuilder.setContentType(RewardBuilder.Type.BOTH);
                            }
                            e(rewardBuilder.setPadding(40).setLabelStyle(headerStyle).build()).n(topPadding);
                            first = false;
                        }
                    }
                });
                container.b(false, true);
                e(container).d().t().n(15).o(10);
            }
        }).B(480.0F);
    }

    @Override
    public void showHurryPrice(Price price) {
        // Amount and currency come from the price the presenter built from the slot's currency id
        // and current cost.
        hurry.a(true);
        open.a(false);
        purchase.a(false);
        unlock.a(false);
        okay.a(false);
        hurry.setAmount(price.amount);
        hurry.setCurrencyType(price.currency);
        buttonOptionsContainer.a(false);
    }

    @Override
    public void setInputBlocked(boolean blocked) {
        // Blocking makes the whole root untouchable. Unblocking also re-enables the button a
        // spinner click switched off and dismisses the spinner.
        root.a(blocked ? Touchable.disabled : Touchable.enabled);
        if (!blocked) {
            // Clears disabled so a later unblock does not touch the same button again.
            if (disabled != null) {
                disabled.f(false);
                disabled = null;
            }
            Spinner.dismiss();
        }
    }

    @Override
    public void showOkayButton() {
        okay.a(true);
        hurry.a(false);
        open.a(false);
        purchase.a(false);
        unlock.a(false);
        buttonOptionsContainer.a(false);
    }

    @Override
    public void showOpenButton() {
        hurry.a(false);
        open.a(true);
        purchase.a(false);
        unlock.a(false);
        okay.a(false);
        buttonOptionsContainer.a(false);
    }


    @Override
    public void setPossibleRewards(final Array<Reward> rewards) {
        possibleRewardsTable.a();
        possibleRewardsTable.a(new LayoutTable() {
            {
                e(new ImageWidget(new NinePatchDrawable(UiAssets.getUiAtlas().a("roundedBlackBack")))).c().f().e(94);
            }
        }, new LayoutTable() {
            {
                LabelStyle headerStyle = UiStyles.simpleLabelStyle(27, UiStyles.white);
                e(new Label(Strings.POSSIBLE_REWARDS, headerStyle)).n(16.0F);
                ScrollContainer container = new ScrollContainer(new LayoutTable() {
                    {
                        boolean first = true;
                        for (Reward reward : rewards) {
                            // Possible rewards are spaced 20 apart and built with direction RIGHT,
                            // unlike the 30 spacing and default direction of guaranteed rewards.
                            float topPadding = first ? 0 : 20;
                            e(new RewardBuilder(reward).setDirection(Direction.RIGHT).setPadding(40).setLabelStyle(headerStyle).build()).n(topPadding);
                            first = false;
                        }
                    }
                });
                container.b(false, true);
                e(container).d().t().n(15).o(10);
            }
        }).B(480.0F).r(8);
    }

    @Override
    public void showUnlockButton(String string) {
        hurry.a(false);
        open.a(false);
        purchase.a(false);
        unlock.a(true);
        okay.a(false);
        // The label text is required; onAttach passes the formatted unlock time.
        unlock.c(Preconditions.notNull(string));
        buttonOptionsContainer.a(false);
    }

    @Override
    public void setTitle(String title, String subtitle) {
        // Title and subtitle must both be non-null; the title is upper-cased into both the title
        // label and its shadow label.
        this.title.setText(Preconditions.notNull(title).toUpperCase());
        this.subtitle.setText(Preconditions.notNull(subtitle));
        titleShadow.setText(Preconditions.notNull(title).toUpperCase());
        // The shadow offset is minus half of j() plus 2, and minus half of i() minus 2. With j()
        // at 200 and i() at 60 this gives (-98, -32).
        titleShadow.c(-titleShadow.j() / 2F + 2F, -titleShadow.i() / 2F - 2F);
    }

    @Override
    public void showCountdown(TimeUtils.Countdown countdown, int totalTime, Task action, Task.Producer<Integer> amount) {
        // Shares countdownTable with setCountdownText; both call a() on it before adding their own
        // content.
        countdownTable.a();
        countdownTable.e(new StackLayout() {
            {
                // Each callback from the countdown label runs the given task, which is
                // refreshScreen when called from onAttach.
                final CountdownLabel countdownLabel = new CountdownLabel(countdown, UiStyles.labelStyle(32, UiStyles.white), (widget, utcMs) -> Task.Functions.run(action));
                // Forcing an update first lets getRemainingSeconds seed the progress bar with the
                // current value.
                countdownLabel.forceUpdate();
                final ProgressBar timer = new ProgressBar(countdownLabel.getRemainingSeconds(), totalTime, UiStyles.saveMeProgressStyle()) {
                    // Starts at 0, so the first a(delta) call with time remaining updates both the
                    // bar and the hurry cost.
                    long lastSeconds;

                    @Override
                    public void a(float delta) {
                        final long seconds = countdownLabel.getRemainingSeconds();
                        // Work happens only when the whole-second count changes, so the cost
                        // producer is queried at most once per second of countdown rather than on
                        // every a(delta) call.
                        if (seconds != lastSeconds) {
                            lastSeconds = seconds;
                            o(seconds);

                            if (hurry != null) {
                                // Cost is re-read through the presenter's producer, so the hurry
                                // button shows the slot's current cost.
                                Integer cost = Task.Functions.supply(amount);
                                hurry.setAmount(cost);
                            }
                        }
                    }
                };
                c(new LayoutTable() {
                    {
                        e(timer).b(316, 38).f();
                    }
                });
                c(new LayoutTable() {
                    {
                        e(new ImageWidget(SkinAssets.loadDrawable("ui/chests/countdownTimer.png"), Scaling.fit)).v(19).o(9);
                        e(countdownLabel).r(1);
                    }
                });
            }

        }).B(315).e(81).m(2);
    }

    @Override
    public void buildContent(LayoutTable headerContent, final LayoutTable content) {
        // The background table and the main column are added together. The tables created here are
        // the ones every later ChestDisplay call writes to, so buildContent must run before those
        // calls.
        content.a(backgroundTable = new LayoutTable(), new LayoutTable() {
            {
                e(chestTable = new LayoutTable()).c().f().w().v();
                e(new LayoutTable() {
                    {
                        titleShadow = new Label(UiStyles.labelStyleAlt(50, UiStyles.midnight));
                        titleShadow.s().a = 0.3F;

                        Widget titleStack = new Widget();
                        titleStack.c(titleShadow);
                        e(titleStack).v();

                        e(title = new Label(UiStyles.labelStyleAlt(50, UiStyles.white))).v();
                        e(new LayoutTable() {
                            {
                                Cell subtitleCell = e(subtitle = new Label(UiStyles.labelStyle(36, UiStyles.white))).c().f();
                                // The info button is added only when the slot carried odds data,
                                // and tapping it pushes a popup built from that data.
                                if (oddsPopupData != null) {
                                    subtitleCell.u();
                                    e(new Button() {
                                        {
                                            e(new ImageWidget(SkinAssets.loadDrawable("ui/quests/info.png"))).f();
                                            b(new TapListener() {
                                                @Override
                                                public void onClick() {
                                                    App.getStageManager().push(null, new Popup(new OddsPopupContent(oddsPopupData)), new ResumeTransition()).start();
                                                }
                                            });
                                        }

                                        @Override
                                        protected void a(ButtonState state) {
                                            // s().a is 0.3 while pressed and 1 in every other
                                            // state.
                                            s().a = state == ButtonState.DOWN ? 0.3F : 1;
                                        }
                                    }).v(25).n(10).t();
                                } else {
                                    subtitleCell.b();
                                }
                            }
                        }).r(-1);
                    }
                }).m(11).v();
                e(rewardTable = new LayoutTable()).v();
                e(possibleRewardsTable = new LayoutTable()).v();
                e(countdownTable = new LayoutTable()).v();
                ae().c().f();
            }
        }).v();


        String openText = Strings.OPEN;
        // With freeChests at 3, the label is the OPEN text, a space, and 3. Counts of 0 or 1 keep
        // the plain text.
        String openLabel = freeChests > 1 ? String.format("%s %d", openText, freeChests) : openText;
        open = new TextButton(openLabel, Style.Buttons.createGreenButton(false));
        unlock = new TextButton("", Style.Buttons.createGrayButton(false));

        // Both spend buttons start at a free price; showHurryPrice later sets the real amount and
        // currency on hurry.
        hurry = new AnimatedSpendButton(createSpendButtonData(Strings.OPEN, Price.FREE));
        purchase = new AnimatedSpendButton(createSpendButtonData(Strings.PURCHASE, Price.FREE));
        okay = new TextButton(Strings.OKAY, Style.Buttons.createGreenButton(null, false, false));

        buttonOptionsContainer = new LayoutTable() {
            {
                am().x().c().f();
            }
        };

        // All six controls go into one row. The four given false below, together with okay and the
        // container, are later switched by the show methods and setButtons.
        content.a(open, unlock, hurry, purchase, buttonOptionsContainer, okay).B(540.0F).r(19.0F);
        open.a(false);
        unlock.a(false);
        hurry.a(false);
        purchase.a(false);
    }

    private Button createButton(ChestDisplay.ChestButtonConfig buttonConfig, TextButton.TextButtonStyle usedStyle) {
        // Holds the icon table once it is built so the state handlers can dim it
        ObjectUtils.Promise<LayoutTable> borderActor = new ObjectUtils.Promise<>();
        // A priced config yields a spend button that passes its action and an unblock callback to
        // animateSpend. An unpriced config yields a text button that runs its action directly.
        Button button = buttonConfig.price != null ?
                new AnimatedSpendButton(createSpendButtonData(buttonConfig.label, buttonConfig.price)) {
                    {
                        a(() -> {
                            if (buttonConfig.showSpinner) {
                                // Only the spinner flag blocks input here. This path never records
                                // itself in disabled, so unblocking relies on the callback given
                                // to animateSpend.
                                setInputBlocked(true);
                            }
                            animateSpend(ChestView.this.screen, buttonConfig.action, () -> {
                                setInputBlocked(false);
                            }, false);
                        });
                    }

                    @Override
                    protected void a(ButtonState state) {
                        super.a(state);
                        // The null check covers buttons whose config has no icon, because set is
                        // never called for them.
                        LayoutTable actor = borderActor.get();
                        if (actor != null) {
                            actor.s().a = state == ButtonState.DOWN || state == ButtonState.DISABLED ? 0.3f : 1F;
                        }
                    }
                } :
                new TextButton(buttonConfig.label, usedStyle) {
                    {
                        a(() -> {
                            if (buttonConfig.showSpinner) {
                                // The button calls f(true) on itself and is stored in disabled, so
                                // setInputBlocked(false) can reverse it together with the spinner.
                                f(true);
                                ChestView.this.disabled = this;

                                Spinner.showBar(this);
                                setInputBlocked(true);
                            }
                            Task.Functions.run(buttonConfig.action);
                        });
                    }

                    @Override
                    protected void a(ButtonState state) {
                        super.a(state);
                        LayoutTable actor = borderActor.get();
                        if (actor != null) {
                            actor.s().a = state == ButtonState.DOWN || state == ButtonState.DISABLED ? 0.3f : 1F;
                        }
                    }
                };

        // Icon buttons call a() and then get a row holding the upper-cased label, in the given
        // style's font height and colour, followed by the icon. That row is the one the state
        // handlers adjust.
        if (buttonConfig.icon != null) {
            button.a();
            button.e(new LayoutTable() {
                {
                    if (buttonConfig.label != null) {
                        e(new Label(buttonConfig.label.toUpperCase(), Style.createLabelStyle(usedStyle.font.height, usedStyle.fontColor))).a(1, 0, 0, 12);
                    }
                    e(buttonConfig.icon);
                    borderActor.set(this);
                }
            }).c().f();
        }
        return button;
    }

    private SpendButton.SpendButtonConfig createSpendButtonData(String label, Price price) {
        // The premium popup style replaces the style given to the constructor; the label, currency
        // and amount come from the caller.
        SpendButton.SpendButtonConfig config = new SpendButton.SpendButtonConfig(price.currency, label, price.amount, SpendButton.SpendButtonStyle.DANCE_PINK);
        config.style = PopupButton.styleFor(PopupButton.PopupButtonType.PREMIUM);
        return config;
    }
}
