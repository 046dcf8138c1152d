/*
 * Builds the gacha popup's widget tree and carries out the contract the presenter calls.
 * buildContent creates the main panel, with a top section for rarity, title, banner, multiplier
 * stamp and reward ring and a bottom section for subtitle and stats, plus an empty buttons table.
 * The contract setters add to those tables, so buildContent must run before them. setupGacha adds
 * the countdown row, the miss-confirmation panel and the spin and decline buttons, whose clicks
 * run the Actions passed to setListeners. The countdown label starts paused until onEnter or
 * stopTimer resumes it, and on expiry it disables the spin button and runs the timer-expire
 * Action.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.app.DancerRarity;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gacha.Gacha;
import com.quaderio.gen.Strings;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SpendButton;
import com.quaderio.ui.widgets.CountdownLabel;

/**
 * View for the gacha popup.
 */
public class GachaPopupView extends BaseLayout implements GachaPopupContract {
    private LayoutTable rarityTable;
    private Label titleLabel;
    private LayoutTable yellowStampTable;
    private Label multiplierLabel;
    private LayoutTable monsterRewardTable;
    private LayoutTable monsterTable;
    private LayoutTable statsTable;
    private SpendButton spinButton;
    private TextButton declineButton;
    private CountdownLabel timerLabel;
    private Label subTitleLabel;
    private LayoutTable baseTable;
    /**
     * Set by setBattler and read later by battlerImagePath to choose the element image.
     */
    private BattlerDefinition battler;
    private LayoutTable backgroundTable;
    private LayoutTable bottomTable;
    /**
     * These three Actions are read when their event fires, so setListeners may be called before or
     * after setupGacha.
     */
    private Action spinListener;
    private Action declineListener;
    private Action timerExpireListener;
    private Label declineMessageLabel;
    private LayoutTable buttonsTable;
    private LayoutTable missConfirmTable;
    private LayoutTable timerTable;

    @Override
    public void load(AssetBundle assets) {
        super.load(assets);
        // Textures are queued before the layout is built; timerBackground and timerOverlay are the
        // same paths CountdownOverlay passes to SkinAssets.loadDrawable.
        assets.add(Texture.class, "ui/popups/gacha/background.png", new TextureLoader());
        assets.add(Texture.class, "ui/popups/gacha/bg.png", new TextureLoader());
        assets.add(Texture.class, "ui/popups/gacha/stampYellow.png", new TextureLoader());
        assets.add(Texture.class, "ui/popups/gacha/ring.png", new TextureLoader());
        assets.add(Texture.class, "ui/popups/gacha/base.png", new TextureLoader());
        assets.add(Texture.class, "ui/popups/gacha/timerBackground.png", new TextureLoader());
        assets.add(Texture.class, "ui/popups/gacha/timerOverlay.png", new TextureLoader());
        // gacha.atlas must be loaded here because createButtonStyle fetches it from the asset
        // manager when a free spin is offered.
        assets.add(TextureAtlasAsset.class, "rarity.atlas", new AtlasLoaders.AtlasLoader());
        assets.add(TextureAtlasAsset.class, "gacha.atlas", new AtlasLoaders.AtlasLoader());

        // One caught-image texture is queued per affinity, since the battler's element is only
        // known in setBattler; battlerImagePath builds its path the same way from a symbol.
        for (Affinity affinity : Affinity.values()) {
            String shortName = (affinity.getSymbol());
            assets.add(Texture.class, Assets.UiPaths.IdolCaughtPaths.idolCaughtPath(shortName + ".png"), new TextureLoader());
        }
    }

    @Override
    public void onEnter() {
        // timerLabel is created in setupGacha, so the screen must not be entered before setupGacha
        // has run.
        timerLabel.resume();
    }

    @Override
    public void setBackground(String imageUrl) {
        // Each call adds another image to the table rather than replacing an earlier one.
        backgroundTable.e(new RemoteImage(imageUrl, false)).c().f();
    }

    @Override
    public void setDeclineMessage(String message) {
        declineMessageLabel.setText(message);
    }

    @Override
    public void setupGacha(final Gacha gacha) {
        bottomTable.e(new LayoutTable() {
            {
                // On expiry the label shows the expired string, spinning is disabled and the
                // timer-expire Action runs; spinButton is read when this fires and is assigned
                // further down in this method.
                CountdownLabel.FinishListener finishListener = (label, stamp) -> {
                    label.setText(Strings.cOB);
                    spinButton.setDisabled(true);
                    Action.Functions.run(timerExpireListener);
                };

                timerLabel = new CountdownLabel(gacha.getExpiryDate(), UiStyles.simpleLabelStyle(32, UiStyles.white), finishListener) {{ setFormatType(TimeStringFormatType.VALUE_LEFT); }};
                timerLabel.setAlign(TextAlign.CENTER);
                timerLabel.pause();

                a(timerTable = new LayoutTable() {{ //timer
                    // The overlay bar and the countdown text use the same expiry timestamp, so
                    // both follow one deadline.
                    a(CountdownOverlays.createOverlay(gacha.getExpiryDate()), timerLabel).b(350, 40);
                }}, missConfirmTable = new LayoutTable() {{
                    a(new NinePatchDrawable(UiAssets.getUiAtlas().a("grayBorderSharp")));
                    e(declineMessageLabel = new Label("", UiStyles.labelStyle(30, UiStyles.white))).d().f().l(8);
                    declineMessageLabel.setFitting(NewFontRenderer.Fitting.WRAP);
                    declineMessageLabel.setAlign(TextAlign.CENTER);
                }}).b(600, 100);

                // showMissConfirm later flips this table's a(...) flag to true and the timer
                // table's to false.
                missConfirmTable.a(false);

            }
        }).m(10f).v();

        buttonsTable.e(new LayoutTable() {
            {
                am().b(280, 90).b(0, 20, 0, 0);
                final TextButton.TextButtonStyle style = createButtonStyle();
                // A positive free-spin count gives a green button with the gacha-atlas style and
                // the label Strings.Y(1); otherwise the button shows the gacha's currency type and
                // cost.
                if (gacha.getFreeSpin() > 0) {
                    spinButton = new SpendButton(new SpendButton.SpendButtonConfig("", SpendButton.SpendButtonStyle.DANCE_HARD_GREEN).withStyle(style));
                    spinButton.setLabel(Strings.Y(1));
                } else {
                    spinButton = new SpendButton(new SpendButton.SpendButtonConfig(gacha.getCurrencyType(), Strings.ayv, gacha.getCost(), SpendButton.SpendButtonStyle.DANCE_ORANGE));
                }

                spinButton.setDimUnchecked(false);

                e(declineButton = new TextButton(Strings.cfp, Style.Buttons.createBlackButton(null, true, false))).e(100f);
                e(spinButton).e(90);
                // Each click runs whichever Action setListeners has stored at that moment.
                spinButton.a((Actor.a) () -> Action.Functions.run(spinListener));
                declineButton.a((Actor.a) () -> Action.Functions.run(declineListener));
            }
        }).d().f();
    }

    public void setListeners(Action spinListener, Action declineListener, Action timerExpireListener) {
        this.spinListener = spinListener;
        this.declineListener = declineListener;
        this.timerExpireListener = timerExpireListener;
    }

    @Override
    public void setBattler(ObjectMap<String, Object> battlerModel) {
        // A null or empty map skips stats, stars and battler image, and the same test decides the
        // reward table's a(...) flag below.
        if (battlerModel != null && battlerModel.size != 0) {
            final String battlerId = battlerModel.i("id");
            final BattlerRegistry rankService = App.getManager(BattlerRegistry.class);
            battler = rankService.getBattler(battlerId);
            // The battler's stats give the rarity shown in the stat row and as stars.
            final RankInfo rarity = battler.getStats();
            // Attack power and stamina come from the map's "pr" and "stamina" integers; passion
            // uses the entry keyed by the affinity's symbol.
            final String attackPower = Integer.toString(battlerModel.e("pr"));
            final String stamina = Integer.toString(battlerModel.e("stamina"));

            // The affinity is resolved from the registry battler's element short name, not from
            // the map.
            final Affinity affinity = Affinity.fromId((battler.getElement().getShortName()));
            final String passion = Integer.toString(battlerModel.e(affinity.getSymbol()));

            statsTable.am().d().f().B(250);
            statsTable.e(new Label(Strings.cbP, UiStyles.simpleLabelStyle(36, UiStyles.white))).v();
            statsTable.e(createStatRow(Strings.bOB, attackPower)).v();
            statsTable.e(createColoredStatRow(affinity.getTooltip(), passion, affinity.getColor())).v();
            statsTable.e(createStatRow(Strings.aBm, stamina)).v();
            statsTable.e(createColoredStatRow(Strings.bVu, rarity.getDescription(), rarity.getColor())).v();

            rarityTable.e(RarityWidgets.rarityStars(rarity));

            // The base image is the per-element texture queued in load, picked from the battler
            // stored above.
            ImageWidget battlerImage = new ImageWidget(SkinAssets.loadDrawable(battlerImagePath()));
            battlerImage.m(.95f);
            baseTable.e(battlerImage).r(250);
        }

        monsterRewardTable.a(battlerModel != null && battlerModel.size != 0);
    }

    @Override
    public void showMultiplier(String multiplier) {
        // The stamp table was set false in buildMainPanel; the text gets an x suffix, e.g. "3"
        // becomes "3x".
        yellowStampTable.a(true);
        multiplierLabel.setText(multiplier + "x");
    }

    @Override
    public void startTimer() {
        // timerLabel is null until setupGacha runs, so pause and resume events that arrive earlier
        // are ignored.
        if (timerLabel != null) {
            timerLabel.pause();
        }
    }

    @Override
    public void stopTimer() {
        if (timerLabel != null) {
            timerLabel.resume();
        }
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subTitleLabel.setText(subtitle);
    }

    @Override
    public void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    @Override
    public void setMonsterImage(String monsterImageUrl) {
        final RemoteImage image = new RemoteImage(monsterImageUrl, false);
        if (image != null) {
            monsterTable.e(image);
        }
    }

    @Override
    public void showMissConfirm() {
        // The bottom area switches panels: the timer table's a(...) flag goes false and the
        // miss-confirm table's goes true.
        declineButton.c(Strings.cfp);
        timerTable.a(false);
        missConfirmTable.a(true);
    }

    @Override
    public void buildContent(LayoutTable content, final LayoutTable buttons) {
        content.aD();
        buttons.aD();
        buttons.a(Touchable.enabled);
        // The background image and main panel are added in one call, before the separate
        // buttonsTable that setupGacha fills.
        buttons.a(new LayoutTable() {
            {
                e(new ImageWidget(SkinAssets.loadDrawable("ui/popups/gacha/bg.png"))).c().g().w();
            }
        }, buildMainPanel()).c().f().v();

        // buttonsTable exists only after this runs, so setupGacha must come after buildContent.
        buttonsTable = new LayoutTable();
        buttons.e(buttonsTable).d().f().a().m(50);
    }

    private LayoutTable buildTopSection() {
        return new LayoutTable() {
            {
                a(new LayoutTable() {
                    {
                        rarityTable = new LayoutTable();
                        // These sizes scale with App.getAspectRatio(); a ratio of 1.0 gives 330
                        // here and 596 by 196 for the banner table.
                        e(rarityTable).b().n(330 * App.getAspectRatio()).v();
                        // Initial title text; setTitle replaces it with the data's title.
                        titleLabel = new Label("LUCKY GRAB", UiStyles.simpleLabelStyle(50, UiStyles.white), NewFontRenderer.Fitting.FIT);
                        titleLabel.setAlign(TextAlign.RIGHT);
                        e(titleLabel).f().u().B(300).v();
                        backgroundTable = new LayoutTable();
                        e(backgroundTable).b(596 * App.getAspectRatio(), 196 * App.getAspectRatio());
                    }
                }, yellowStampTable = new LayoutTable() {
                    {
                        ImageWidget stampYellow = new ImageWidget(SkinAssets.loadDrawable("ui/popups/gacha/stampYellow.png"));
                        a(stampYellow, new LayoutTable() {
                            {
                                multiplierLabel = new Label(UiStyles.simpleLabelStyle(60, Color.BLACK));
                                multiplierLabel.e(-14);
                                // The caption length picks between two sets of values: under 20
                                // characters gives 40, 130, 20 and 35 for the calls below,
                                // otherwise 34, 140, 0 and 40.
                                int textLength = Strings.cAh.length();
                                e(multiplierLabel).a(0, (textLength < 20) ? 40 : 34, 60, 0);
                                Cell x = e(new Label(Strings.cAh, UiStyles.sizedFont(32)) {
                                    {
                                        int fontSize = getFontSize();
                                        // The caption font shrinks with length from its starting
                                        // size: a 28-character caption loses 5, a 24-character one
                                        // loses 2, and 22 or fewer keep it.
                                        if (textLength > 26) {
                                            fontSize -= 5;
                                        } else if (textLength > 22) {
                                            fontSize -= 2;
                                        }
                                        setFontSize(fontSize);
                                        setKerning(true);
                                        setWrap(true);
                                        setLayoutScale(1);
                                        e(-14);
                                    }
                                }).d().f().o(20);
                                x.B(textLength < 20 ? 130 : 140);
                                x.n(textLength < 20 ? 20 : 0);
                                x.m(textLength < 20 ? 35 : 40);
                            }
                        }).d().a(20, 350, 0, 0);
                    }
                }, monsterRewardTable = new LayoutTable() {
                    {
                        a(new ImageWidget(SkinAssets.loadDrawable("ui/popups/gacha/ring.png"), Scaling.fit),
                                baseTable = new LayoutTable(),
                                WidgetUtils.wrapWithPaddingEach(monsterTable = new LayoutTable(), 0, 0, 30, 45))
                                .a(0, 0, 30, 250).d().f();
                    }
                });
            }
        };
    }

    private LayoutTable buildBottomSection() {
        // The table is kept in bottomTable so setupGacha can append the timer and miss-confirm row
        // after the subtitle and stats.
        return bottomTable = new LayoutTable() {
            {
                subTitleLabel = new Label(UiStyles.simpleLabelStyle(36, UiStyles.white));
                e(subTitleLabel).w().h(600 * App.getAspectRatio()).m(20).v();
                subTitleLabel.setFitting(NewFontRenderer.Fitting.FIT);
                statsTable = new LayoutTable();
                e(statsTable).m(20).e(180).v();
            }
        };
    }

    private LayoutTable buildMainPanel() {
        return new LayoutTable() {
            {
                // The value passed is 95% of the full-screen layout width, e.g. 720 gives 684.
                am().B(App.getLayoutWidth(ScreenType.FULL_SCREEN) * .95f);
                e(buildTopSection()).v();
                // The stamp table's a(...) flag is set false right after it is built;
                // showMultiplier sets it true.
                yellowStampTable.a(false);
                e(buildBottomSection()).v();
            }
        };
    }

    private TextButton.TextButtonStyle createButtonStyle() {
        // The up and down images come from gacha.atlas, which load queues, while the disabled look
        // comes from the UI atlas.
        TextureAtlasAsset atlas = App.getAssetManager().getAsset(TextureAtlasAsset.class, "gacha.atlas");
        return new TextButton.TextButtonStyle() {{
            font = new Font(SkinAssets.Fonts.largeBoldFont.font, 30);
            fontColor = SkinAssets.Colors.whiteColor;
            disabledFontColor = SkinAssets.Colors.gray216Color;
            downFontColor = UiStyles.halfWhite;
            up = new TextureRegionDrawable(atlas.f("freeUp"));
            down = new TextureRegionDrawable(atlas.f("freeDown"));
            disabled = new NinePatchDrawable(UiAssets.getUiAtlas().a("button-normal-blackDisabled"));
        }};
    }

    private String battlerImagePath() {
        return Assets.UiPaths.IdolCaughtPaths.idolCaughtPath(String.format("%s.png", battler.getElement().getSymbol()));
    }

    private LayoutTable createStatRow(String label, String stat) {
        return createColoredStatRow(label, stat, null);
    }

    /**
     * A null color leaves the stat in the white label style; createStatRow always passes null.
     */
    private LayoutTable createColoredStatRow(String label, String stat, final Color color) {
        return new LayoutTable() {
            {
                am().d().f();
                e(new Label(label, UiStyles.simpleLabelStyle(32, UiStyles.white))).k(150);
                final Label statLabel = new Label(stat, UiStyles.simpleLabelStyle(32, UiStyles.white));
                statLabel.setAlign(TextAlign.RIGHT);

                if (color != null) {
                    statLabel.setFontColor(color);
                }
                e(statLabel);
            }
        };
    }
}
