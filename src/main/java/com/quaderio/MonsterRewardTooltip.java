/*
 * Renders a tooltip popup for one monster. It shows a portrait and name beside stat rows, an
 * optional scrollable list of ability pages, and a footer. Nearly every style, padding and
 * sub-widget factory comes from a TooltipConfig fetched from the app configs, so this class
 * decides the structure while the config decides the look. loadAssets registers the portrait and
 * ability-panel assets that the widgets built in buildMain draw. Inside buildMain, buildRewardList
 * assigns the rewardList field before any addRewardEntry call appends to it.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Tooltip showing a monster's stats and, optionally, its abilities.
 */
public class MonsterRewardTooltip extends PopupBase.ContentPopupBase {
    /**
     * Assigned only when buildRewardList runs, which happens only if showRewards is set and the
     * monster has skills; otherwise it stays null.
     */
    private SnapScrollPane rewardList;
    /**
     * Shared style and factory settings read from the "screen.monster.reward.tooltip" config entry
     * each time a tooltip is constructed.
     */
    private final TooltipConfig tooltipConfig = Preconditions.checkNotNull(App.getConfigs().get("screen.monster.reward.tooltip"));
    private final BattlerDefinition monster;
    private final PlayerMonster playerMonster;
    private final String title;
    private final LabelStyle labelStyle;
    private final boolean showRewards;
    private final MonsterPortrait monsterImage;

    /**
     * Rejects a null monster, player monster or monster name with NullPointerException; the name
     * check runs after labelStyle is created but before the portrait is built.
     */
    public MonsterRewardTooltip(final PlayerMonster playerMonster, final BattlerDefinition monster, final boolean showRewards) {
        if (monster == null) {
            throw new NullPointerException("Monster cannot be null.");
        }
        if (playerMonster == null) {
            throw new NullPointerException("PlayerMonster cannot be null.");
        }
        this.monster = monster;
        this.playerMonster = playerMonster;
        title = monster.getName();
        labelStyle = new LabelStyle(SkinAssets.labelStyles.mediumBoldGrayLabel.font, 30, SkinAssets.colors.grayColor);
        if (title == null) {
            throw new NullPointerException("Monster title cannot be null.");
        }
        this.showRewards = showRewards;
        // Fixed 170 by 170 portrait of the monster's battler id; its asset is added to the bundle
        // in loadAssets.
        this.monsterImage = new MonsterPortrait(monster.battlerId, 170, 170);
    }

    @Override
    public void loadAssets(final AssetBundle bundle) {
        super.loadAssets(bundle);
        bundle.add(monsterImage.getAsset());
        // Picks the ability-panel form by the same rule buildRewardList uses. Indexed panels are
        // used when either ability count is positive, one combined panel when both counts are zero
        // but an active and a passive both exist, and no panel otherwise. A single sample panel is
        // passed with the bundle.
        if (Math.max(playerMonster.getActiveCount(), playerMonster.getPassiveCount()) > 0) {
            WidgetUtils.unloadAssets(bundle, new MonsterAbilityPanel(playerMonster, SkinAssets.skin, labelStyle, 0, labelStyle));
        } else if (playerMonster.getActive() != null && playerMonster.getPassive() != null) {
            WidgetUtils.unloadAssets(bundle, new MonsterAbilityPanel(playerMonster, SkinAssets.skin, labelStyle, labelStyle));
        }
        // A PageIndicator with zero pages and no colors is built only so it can be passed with the
        // bundle alongside the panels.
        WidgetUtils.unloadAssets(bundle, new PageIndicator(0, null, null));
    }

    @Override
    public Actor buildMain(final Skin skin) {
        // The anonymous LayoutTable subclass builds its rows in its instance initializer, so the
        // helper methods below can reach the outer fields and the skin parameter.
        return new LayoutTable() {{

            final LayoutTable infoPanel = new LayoutTable();
            infoPanel.e(monsterImage).d().g().n(10).o(40);
            infoPanel.e(new LayoutTable() {{
                e(new Label(title, tooltipConfig.nameStyle, NewFontRenderer.Fitting.FIT)).a(8).r(25).b(2).B(180).o(60);
                aG();
                tooltipConfig.addStatRows(this, playerMonster, monster);
            }}).d().g().h(230).o(10).m(20).a(8);

            e(infoPanel).r(tooltipConfig.topPadding);

            // The divider, caret and scrollable ability list appear only when rewards are
            // requested and the player monster reports skills; the footer factory below is applied
            // in every case.
            if (showRewards && playerMonster.hasSkills()) {
                aG();
                tooltipConfig.addDivider(this);
                aG();
                Task.Functions.accept(tooltipConfig.caretFactory, this);
                aG();
                e(buildRewardList());
            }
            aG();
            Task.Functions.accept(tooltipConfig.footerFactory, this);
        }

            // Nests each ability panel in a slot inside a holder offset by caretOffset, so pages
            // line up with the caret drawn above the list, then appends the holder to rewardList.
            private void addRewardEntry(MonsterAbilityPanel entry) {
                final LayoutTable holder = new LayoutTable();
                final LayoutTable slot = new LayoutTable();
                slot.e(entry).c().w();
                holder.e(slot).i(tooltipConfig.caretOffset).r(-20);
                rewardList.addActor(holder);
            }

            private Actor buildRewardList() {
                final LayoutTable container = new LayoutTable();
                // One page per index up to the larger ability count; for example 3 actives and 1
                // passive give size 3 and panels for indices 0, 1 and 2.
                int size = Math.max(playerMonster.getActiveCount(), playerMonster.getPassiveCount());
                // Created before the loop because addRewardEntry appends to this field.
                rewardList = new SnapScrollPane(0.24f, 2.5f);
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        addRewardEntry(new MonsterAbilityPanel(playerMonster, skin, tooltipConfig.rowStyle, i, tooltipConfig.headerStyle));
                    }
                } else if (playerMonster.getActive() != null && playerMonster.getPassive() != null) {
                    addRewardEntry(new MonsterAbilityPanel(playerMonster, skin, tooltipConfig.rowStyle, tooltipConfig.headerStyle));
                    size = 1;
                }
                container.e(rewardList).c().f().B(475).n(-15).o(-15).v();
                tooltipConfig.addCountIndicator(container, rewardList, size);
                return container;
            }
        }.r(20).s(20);
    }

    @Override
    public Actor buildLeftPanel(final Skin skin) {
        // The left panel is whatever the config's button factory makes; by default a close-cross
        // image button inside a table.
        return tooltipConfig.buttonFactory.get();
    }

    @Override
    public Actor buildPreview(final Skin skin) {
        return Task.Functions.apply(tooltipConfig.titleFactory, title);
    }

    @Override
    public Actor buildRightPanel(final Skin skin) {
        // No right panel is shown.
        return null;
    }

    @Override
    protected boolean showsIcon() {
        return true;
    }

    @Override
    protected void decorate(final LayoutTable table) {
        // Skips the base popup decoration entirely when the config turns showBase off.
        if (tooltipConfig.showBase) {
            super.decorate(table);
        }
    }

    /**
     * Public fields let the config entry override styles, paddings and factories; the methods take
     * the target table as a parameter so they can fill any table.
     */
    public static class TooltipConfig {
        public LabelStyle headerStyle = new LabelStyle(SkinAssets.labelStyles.mediumBoldGrayLabel.font, 30, SkinAssets.colors.grayColor);
        public LabelStyle rowStyle = new LabelStyle(SkinAssets.labelStyles.mediumBoldGrayLabel.font, 30, SkinAssets.colors.grayColor);
        public Task.Consumer1<LayoutTable> caretFactory = (caret) -> {
            caret.e(new ImageWidget(SkinAssets.loadDrawable("ui/quests/caret.png"), Scaling.none)).r(-19).m(30);
        };
        public boolean showBase = true;
        public LabelStyle labelStyle = SkinAssets.labelStyles.smallBoldBlueLabel;
        public int topPadding = 0;
        public Task.Producer<Actor> buttonFactory = () -> {
            final ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(null, null, null, SkinAssets.popupCloseCrossUp, SkinAssets.popupCloseCrossDown , null);
            final ImageButton button = new ImageButton(style);
            final LayoutTable table = new LayoutTable();
            table.e(button).v(80);
            table.a(Touchable.enabled);
            return table;
        };
        public Task.Function1<Actor, String> titleFactory = (text) -> {
            return new LayoutTable(){{
                final Label label = new Label(text, SkinAssets.labelStyles.largeBoldBlueLabel, NewFontRenderer.Fitting.FIT);
                label.setAlign(TextAlign.CENTER);
                e(label).B(350).d().f();
            }};
        };
        public LabelStyle captionStyle = SkinAssets.labelStyles.smallBoldGrayLabel;
        public int captionPadding = 0;
        public LabelStyle nameStyle = new LabelStyle(SkinAssets.labelStyles.mediumBoldGrayLabel.font, 30, SkinAssets.colors.grayColor);
        public LabelStyle statStyle = SkinAssets.labelStyles.smallBoldWhiteLabel;
        /**
         * Offset applied to each ability page holder so it aligns with the caret.
         */
        public int caretOffset = 370;
        public int valuePadding = 16;
        public LabelStyle footerStyle = SkinAssets.labelStyles.smallBoldGrayLabel;
        /**
         * Unlike the caret factory, no footer factory is set by default.
         */
        protected Task.Consumer1<LayoutTable> footerFactory = null;

        public void addCountIndicator(final LayoutTable table, final SnapScrollPane list, final int size) {
            // The indicator is added only for two or more pages; it is registered as the pane's
            // listener and placed after the list.
            if (size > 1) {
                final PageIndicator badge = new PageIndicator(size, SkinAssets.colors.gray149Color, SkinAssets.colors.gray216Color);
                list.setListener(badge);
                table.aG();
                table.e(badge).d().l(20);
            }
        }

        /**
         * Attack, recovery and health come from the player's copy, while rarity comes from the
         * monster definition; only the first row gets 20 padding. The last row shows fixed footer
         * caption and text strings.
         */
        public void addStatRows(final LayoutTable table, final PlayerMonster playerMonster, final BattlerDefinition monster) {
            addStatRow(Strings.attack, playerMonster.getStats().getAttack().toString(), 20, labelStyle, table);
            addStatRow(Strings.recovery, playerMonster.getStats().getRecovery().toString(), 0, labelStyle, table);
            addStatRow(Strings.health, playerMonster.getStats().getHealth().toString(), 0, labelStyle, table);
            // The rarity value uses statStyle recolored with getRarityColor, which returns the
            // monster definition's stat color.
            addStatRow(Strings.rarity, monster.getRarity().getName(), 0, new LabelStyle(statStyle, getRarityColor(monster)), table);
            addStatRow(Strings.footerCaption, Strings.footerText, 0, footerStyle, table);
        }

        public void addDivider(final LayoutTable table) {
            table.e(new Divider(2, SkinAssets.tint(SkinAssets.white, SkinAssets.colors.gray230Color))).d().f().n(10).o(10).r(20);
        }

        public Color getRarityColor(final BattlerDefinition monster) {
            return monster.getStats().getColor();
        }

        /**
         * Writes a "key:" caption in captionStyle and the value in the passed style, applying the
         * same padding to both cells.
         */
        protected void addStatRow(final String key, final String value, final int padding, LabelStyle labelStyle, LayoutTable table) {
            final Cell cell = table.e(new Label(key + ":", captionStyle)).a(8);
            final float padding1 = padding;
            cell.r(padding1).o(captionPadding);
            table.e(new Label(value, labelStyle)).a(valuePadding).r(padding1);
            table.aG();
        }
    }
}
