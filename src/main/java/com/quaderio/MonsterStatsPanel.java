/*
 * Fills a LayoutTable with a monster's stats. The table can hold an optional mission section, then
 * either a single PR row or ATK, HP and RCV rows with a base value and a colored bonus. These are
 * followed by a level row with an experience bar and a zodiac row that can open the zodiac details
 * screen. The constructor calls build once. Because build clears and refills the same table,
 * calling it again shows the monster's current stats. Options is a fluent builder whose flags are
 * read during build.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.arena.zodiac.ui.details.ZodiacDetailsScreen;
import com.quaderio.player.inventory.MonsterStats;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.util.Direction;

/**
 * Lays out a table of a monster's stats.
 */
public class MonsterStatsPanel {
    /**
     * The panel owns this one table across rebuilds, and callers place it through getTable.
     */
    private final LayoutTable table = new LayoutTable();

    private final PlayerMonster monster;
    private final Options options;

    /**
     * Display options for the stats panel.
     */
    public static class Options {
        /**
         * colorBonus, scaleByLevel and showIcon have no setters here, so they keep these defaults.
         * With colorBonus false, every bonus is drawn orange.
         */
        private boolean colorBonus = false;
        private boolean showPr = false;
        private boolean showBonus = true;
        private boolean scaleByLevel = true;
        private boolean showIcon = true;
        private boolean showLevel = true;

        /**
         * Set true to show PR instead of showing ATK/HP/RCV. Defaults to false.
         */
        public Options setShowPr(boolean v) {
            showPr = v;
            return this;
        }

        /**
         * Set false to also show zero and negative bonuses. Defaults to true.
         */
        public Options setShowBonus(boolean v) {
            showBonus = v;
            return this;
        }

        /**
         * Set false to hide the zodiac level and its upgrade button. Defaults to true.
         */
        public Options setShowLevel(boolean showLevel) {
            this.showLevel = showLevel;
            return this;
        }
    }

    public MonsterStatsPanel(PlayerMonster monster, MonsterStatsPanel.Options options) {
        this.monster = monster;
        this.options = options;
        build();
    }

    public LayoutTable getTable() {
        return table;
    }

    public void build() {
        table.clear();

        MonsterStats stats = monster.getStats();

        final int pr = stats.getPowerRating();
        Integer prModifier = stats.getPowerRatingBonus();
        // These PR strings are shown in the PR row when showPr is set.
        String prModifierString = ((pr != 0) ? String.valueOf(pr) : "?");
        // For example, pr 200 with modifier 0.1 and scaleByLevel set gives round(0.1 * 200) = 20,
        // shown as "+20".
        final String prString = prModifier == null ? "" : formatBonus(pr, prModifier);

        if (options.showIcon) {
            final LayoutTable missionSectionTable = new LayoutTable();
            MonsterViews.addMissionSection(monster.getId(), missionSectionTable);

            table.add(missionSectionTable).d().g().b(2).v();
            WidgetUtils.addWhiteDivider(table).b(2);
        }

        table.add().e(10f).v();
        // In PR mode only the PR row is shown, in place of the ATK/HP/RCV rows.
        if (options.showPr) {
            addIconRow(table, "PR", null, prModifierString, prString, getBonusColor(prModifier));
        } else {
            final int atkBonus = monster.getStats().getAttackPlusLevel();
            // Only hatched monsters get a level badge for their plus level. Unhatched ones get a
            // null icon cell.
            addNumericRow(table, "ATK", (monster.isHatched() ? MonsterViews.levelBadge(atkBonus) : null), stats.getAttack(), stats.getAttackBonus());

            final int hpBonus = monster.getStats().getHealthPlusLevel();
            addNumericRow(table, "HP", (monster.isHatched() ? MonsterViews.levelBadge(hpBonus) : null), stats.getHealth(), stats.getHealthBonus());

            final int rcvBonus = monster.getStats().getRecoveryPlusLevel();
            addNumericRow(table, "RCV", (monster.isHatched() ? MonsterViews.levelBadge(rcvBonus) : null), stats.getRecovery(), stats.getRecoveryBonus());
        }

        addCoreStats(table);
        addLevelRow(table);
    }

    private void addIntRow(LayoutTable table, String label, Integer value) {
        addTextRow(table, label, String.valueOf(value));
    }

    /**
     * The name is left-aligned and the value right-aligned, and the row is ended here.
     */
    private void addTextRow(LayoutTable table, String label, String value) {
        final Label statNameLabel = new Label(label, SkinAssets.LabelStyles.mediumGrayLabel);
        table.add(statNameLabel).d().f().n(8f);
        final Label statLabel = new Label(String.valueOf(value), SkinAssets.LabelStyles.mediumBlueLabel);
        table.add(statLabel).d().f().n(30f);
        statNameLabel.setAlign(TextAlign.LEFT);
        statLabel.setAlign(TextAlign.RIGHT);
        table.row();
    }

    /**
     * The row holds two cells: the name and icon (the icon may be null) in one, the value and
     * bonus side by side in the other. Unlike addTextRow, this method does not call row() itself.
     */
    private void addIconRow(LayoutTable table, String labelText, final Actor icon, String value, String bonus, Color bonusColor) {
        LabelStyle bonusStyle = new LabelStyle(SkinAssets.Fonts.mediumFont, bonusColor);
        Label statLabel = new Label(value, SkinAssets.LabelStyles.mediumBlueLabel, NewFontRenderer.Fitting.FIT);
        Label bonusLabel = new Label(bonus, bonusStyle, NewFontRenderer.Fitting.FIT);
        Label statName = new Label(labelText, SkinAssets.LabelStyles.mediumGrayLabel, NewFontRenderer.Fitting.FIT);
        table.add(new LayoutTable() {
            {
                add(statName).B(100f).d().f().o(8f).n(8f);
                add(icon).o(8f).n(14f).v(30f);
                add().d();
            }
        }).d().f().i(Value.b(0.25f)).t();
        table.add(new LayoutTable() {
            {
                add(statLabel).i(Value.b(0.5f)).t();
                add(bonusLabel).i(Value.b(0.5f)).d().t();
            }
        }).d().f().n(30f).v();
    }

    private void addCoreStats(LayoutTable left) {
        // The bar shows the level, the max level, and the experience within the current level.
        addStatBar(left, monster.getLevel(), monster.getMaxLevel(), monster.getExperience(), monster.getLevelStartXp(), monster.getNextLevelExperience());
    }

    private void addNumericRow(LayoutTable table, String text, Actor icon, Number value, Number bonus) {
        // The value is truncated with intValue, and the bonus is scaled by that value when
        // scaleByLevel is set.
        addIconRow(table, text, icon, String.valueOf(value.intValue()), formatBonus(value, bonus), getBonusColor(bonus));
    }

    private void addLevelRow(LayoutTable left) {
        Label levelLabel;

        if (options.showLevel) {
            // With showLevel set, the left cell shows the zodiac name in its color and the right
            // shows "L<level>" with an upgrade button. Otherwise a generic zodiac label sits on
            // the left and the colored name on the right.
            levelLabel = new Label(monster.getZodiac().getName(), SkinAssets.LabelStyles.mediumBlueLabel, NewFontRenderer.Fitting.FIT);
            levelLabel.setFontColor(monster.getZodiac().getColor());
        } else {
            levelLabel = new Label(Strings.zodiac, SkinAssets.LabelStyles.mediumGrayLabel, NewFontRenderer.Fitting.FIT);
        }

        left.add(levelLabel).n(8f).d().f();

        Actor rightSection = new LayoutTable() {
            {
                if (options.showLevel) {
                    final Label levelLabel = new Label("L" + monster.getZodiac().getLevel(),
                            SkinAssets.LabelStyles.mediumBlueLabel, NewFontRenderer.Fitting.FIT);
                    add(levelLabel).B(60f);
                    add().d().f();

                    Button upgradeButton = new Button(SkinAssets.ButtonStyles.defaultStyle);
                    ImageWidget arrow = new ImageWidget(UiAssets.getUiAtlas().findRegion("upArrow"));
                    arrow.setScaling(Scaling.none);
                    upgradeButton.add(arrow);
                    add(upgradeButton).B(60f).e(30f);
                    upgradeButton.addListener(new ClickListener() {
                        @Override
                        public void onClick() {
                            // The zodiac is read when clicked, and the current screen is replaced
                            // by that zodiac's details screen, moving left.
                            WidgetUtils.replaceScreen(App.getStageManager().getCurrentScreen(), new ZodiacDetailsScreen(monster.getZodiac().getName()), Direction.LEFT);
                        }
                    });
                } else {
                    add(new Label(monster.getZodiac().getName(), SkinAssets.LabelStyles.mediumBlueLabel, NewFontRenderer.Fitting.FIT) {{
                        setFontColor(monster.getZodiac().getColor());
                        setAlign(TextAlign.RIGHT);
                    }}).d().f().B(100f);
                }
            }
        };
        left.add(rightSection).d().f().n(30f).v();
    }

    private Color getBonusColor(Number value) {
        // Green appears only when colorBonus is on and the value is non-null and non-negative.
        // Every other case is orange.
        return (options.colorBonus && value != null) ? value.floatValue() >= 0 ? SkinAssets.Colors.greenColor : SkinAssets.Colors.orangeColor : SkinAssets.Colors.orangeColor;
    }

    private String formatBonus(Number basePR, Number value) {
        // For example, base 50 with value -0.2 and scaleByLevel gives round(-10) = -10. That shows
        // as "-10" only when showBonus is false, and as "" when it is true.
        final int finalPrModifier = Math.round(value.floatValue() * (options.scaleByLevel ? basePR.floatValue() : 1f));

        if (value.floatValue() > 0) {
            return "+" + finalPrModifier;
        } else if (options.showBonus) {
            return "";
        } else {
            // This branch is reached only with showBonus false: a negative bonus keeps its own
            // minus sign, and exactly zero shows "+0".
            return value.floatValue() < 0 ? ("" + finalPrModifier) : "+0";
        }
    }

    private void addStatBar(LayoutTable left, int level, int maxLevel, int rating, int lastLevelRating, int nextLevelRating) {
        left.add(new Label(Strings.levelLabel(level), SkinAssets.LabelStyles.mediumGrayLabel, NewFontRenderer.Fitting.FIT)).n(8f).d().f();
        // "Max" replaces the bar only when a positive maxLevel is reached, so a maxLevel of 0
        // always shows the bar.
        if (maxLevel > 0 && level >= maxLevel) {
            if (options.showPr) {
                left.add(new Label(Strings.max, SkinAssets.LabelStyles.mediumBlueLabel)).n(30f).u();
            } else {
                left.add(new Label(Strings.max, SkinAssets.LabelStyles.mediumBlueLabel)).n(30f).t();
            }
        } else {
            // The bar's progress is the experience earned inside the current level, against that
            // level's span.
            ProgressBar progress = new ProgressBar(rating - lastLevelRating, nextLevelRating - lastLevelRating, SkinAssets.ProgressBarStyles.smallBluePinkStyle);
            left.add(progress).d().g().n(30f);
        }
        left.row();
    }
}
