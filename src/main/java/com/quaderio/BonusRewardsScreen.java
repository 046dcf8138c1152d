/*
 * Builds a scrollable screen that lists bonus rewards. The constructor asks the app router for a
 * BonusRewardsConfig under "screens.gacha.bonus.rewards" and falls back to defaults; load lets
 * that config load assets. buildContent then lays out a top divider, a header and the reward list
 * inside a ScrollContainer. The config sits in a static field, so the most recent construction
 * decides the styling and helpers that every instance uses. hasWon chooses between the config's
 * custom title bar and its standard header, so it must be set before buildContent runs.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;

public class BonusRewardsScreen extends BaseLayout {
    private final String title;
    private final Array<Reward> rewards;
    /**
     * Static, so each constructor call overwrites it, and the reward list's initializer reads
     * whatever value it holds at build time.
     */
    private static BonusRewardsConfig config;
    public boolean hasWon;
    public Button close;

    public BonusRewardsScreen(String title, Array<Reward> rewards) {
        config = (BonusRewardsConfig) App.getRouter().call("screens.gacha.bonus.rewards");
        // A null router result means no override is registered, so the default styling from
        // BonusRewardsConfig applies.
        if (config == null) {
            config = new BonusRewardsConfig();
        }

        this.title = title;
        this.rewards = rewards;
    }

    @Override
    public void load(AssetBundle assetCache) {
        config.loadAssets(assetCache);
    }

    @Override
    public void buildContent(LayoutTable mainContainer, LayoutTable panelContainer) {
        config.addTopDivider(mainContainer);
        mainContainer.aG();
        panelContainer.a(config.background);
        // Both branches create the close button the same way; only the winning branch wraps it in
        // createTitleBar instead of the config's standard header.
        if (hasWon) {
            close = createDefaultCloseButton();
            mainContainer.e(config.createTitleBar(title, close)).d().f().e(88).w();
            mainContainer.aG();
        } else {
            close = createDefaultCloseButton();
            config.addHeader(mainContainer, title, close);
        }
        //the reward list has dividers between each reward
        final Actor main = buildRewardList(rewards);
        panelContainer.e(new ScrollContainer(main)).c().f();
    }

    /**
     * Each reward becomes a RewardBuilder row using config.rewardStyle, left-aligned text and
     * fitted font. A divider is added before every row except the first, so three rewards give two
     * dividers and an empty list gives no rows at all.
     */
    private Actor buildRewardList(final Array<Reward> rewardList) {
        return new LayoutTable() {
            {
                a(config.background);

                int index = 0;
                for (final Reward r : rewardList) {
                    // index is only used to skip the divider before the first row; it is
                    // incremented after the check so the first pass sees 0.
                    if (index != 0) {
                        config.addDivider(this);
                    }
                    index++;

                    LayoutTable t = new LayoutTable() {
                        {
                            Actor re = new RewardBuilder(r).setPaddingAndLabel(100, Direction.RIGHT).setFitting(NewFontRenderer.Fitting
                                    .FIT).setLabelStyle(config.rewardStyle).setTextAlign(TextAlign.LEFT)
                                    .setPaddingEach(10, 10, 10, 20).expandX().fillBoth().build();
                            e(re).d().t();
                        }
                    };
                    e(t).d().f().a(0, 10, 0, 10);
                    aG();
                }

                ae().c();
            }
        };
    }

    /**
     * Public fields and hooks that the screen reads during load and buildContent; an instance
     * returned by the router replaces all of these defaults.
     */
    public static class BonusRewardsConfig {
        public Drawable background = SkinAssets.white;
        public LabelStyle rewardStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
        public int accentColor = 516;
        public LabelStyle titleStyle = SkinAssets.LabelStyles.mediumBoldWhiteLabel;

        public void loadAssets(AssetBundle assetCache) {

        }

        public void addDivider(LayoutTable mainContainer) {
            mainContainer.e(new Image("ui/common/hashDivider.png")).d().f().v();
        }

        public void addTopDivider(LayoutTable table) {
            table.e(new Divider(5, SkinAssets.shadowUp)).d().f();
        }

        public void addHeader(LayoutTable table, final String title, Button close) {
            // A non-null title gets a trailing space before Strings.bPi is appended; a null title
            // leaves Strings.bPi on its own.
            WidgetUtils.addTitleLabel(table, UiAssets.getSkin(), (title != null ? title + " " : "") + Strings.bPi, close, null);
        }

        /**
         * The bar's background is white tinted with orangeColor, and it holds two tables: the
         * close button first, then the bonusPenny image followed by name in titleStyle.
         */
        public LayoutTable createTitleBar(final String name, final Button close) {
            return new LayoutTable() {
                {
                    a(SkinAssets.tint(SkinAssets.white, SkinAssets.Colors
                            .orangeColor));
                    am().n(5).o(5);
                    a(new LayoutTable() {
                        {
                            e(close).t().c().h().B(100);
                        }
                    }, new LayoutTable() {
                        {
                            e(new Image(AssetPaths.UiPaths.GachaPaths.gachaPath("bonusPenny.png"))).o(20);
                            e(new Label(name, titleStyle));
                        }
                    }).c().f();
                }
            };
        }
    }
}
