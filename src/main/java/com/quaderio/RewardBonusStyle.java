/*
 * Styles the gacha bonus progress display. The constructor sets sizes, label styles and one grey
 * shared by completed, incomplete and icon states, plus a decorator that draws a 2-wide divider
 * per checkpoint. The overrides build checkpoint icons that open that checkpoint's rewards screen,
 * a trophy count with its icon, and an empty-state line showing spins left and an optional
 * countdown. The countdown, title and button hooks add nothing visible.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gacha.RewardBonus;
import com.quaderio.gacha.ui.GachaBonusRewardsScreen;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.Direction;
import com.quaderio.util.TimeUtils;

public class RewardBonusStyle extends GachaBonusUi.GachaBonusStyle {
    public RewardBonusStyle() {
        hideRewards = false;
        buttonSize = 37;
        buttonOffset = 45;
        spacing = 10;
        trophyStyle = UiStyles.simpleLabelStyle(24, UiStyles.white);
        progressStyle = UiStyles.smallFillProgressStyle();
        titleStyle = UiStyles.simpleLabelStyle(24, UiStyles.headerColor);
        completedColor = Color.valueOf("9d9bab");
        incompleteColor = Color.valueOf("9d9bab");
        iconColor = Color.valueOf("9d9bab");
        padding = 5;
        countdownStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
        title = UiStyles.gold.toString();
        showButton = false;
        iconOffset = 6;
        labelHeight = 33;
        labelWidth = 34;
        accentColor = ChatColors.slateDark;
        showIcon = true;
        // Completed checkpoints get the divider pulled down by 6 with 6 right padding; incomplete
        // ones get no bottom offset and 13 right padding.
        checkpointDecorator = (table, checkpoint) -> table.add(new Divider(SkinAssets.skin, 15, checkpoint.completed ? this.completedColor : this.incompleteColor)).width(2).padBottom(checkpoint.completed ? -6 : 0).padRight(checkpoint.completed ? 6 : 13);
        rowSpacing = 15;
    }

    @Override
    public Actor createCheckpointIcon(final RewardBonus.Checkpoint checkpoint, final RewardBonus bonus) {
        return new LayoutTable() {
            {
                // Picks the completed or uncompleted image by checkpoint state; the action passed
                // to a slides up a rewards screen with the bonus title and that checkpoint's
                // rewards.
                final ImageWidget scaledImage = new ImageWidget(SkinAssets.loadDrawable(AssetPaths.UiPaths.GachaPaths.gachaPath(checkpoint.completed ? "fufilled.png" : "unfufilled.png")), Scaling.none);
                add(scaledImage).padLeft(-32);
                scaledImage.a((Actor.a) () -> WidgetUtils.slideScreen(new GachaBonusRewardsScreen(bonus.title, checkpoint.rewards), Direction.UP));
            }
        };
    }

    @Override
    public LayoutTable createCountdown(TimeUtils.Timestamp timestamp) {
        // Returns an empty table, so this style shows no countdown.
        return new LayoutTable();
    }

    @Override
    public Actor createEmptyEntry(String description, RewardBonus bonus) {
        return new LayoutTable() {
            {
                add(new Label(description, UiStyles.simpleLabelStyle(28, UiStyles.white), NewFontRenderer.Fitting.FIT)).left().padRight(5);
                addSpacer().expandX().fillX();
                // The subtraction is evaluated before the string is joined, so 10 spins needed
                // with 3 done shows 7 and a space, followed by the suffix label.
                add(new Label(bonus.spinsNeeded - bonus.currentSpins + " ", UiStyles.simpleLabelStyle(28, UiStyles.gold), NewFontRenderer.Fitting.FIT));
                add(new Label(Strings.spinsLeftSuffix, UiStyles.simpleLabelStyle(28, UiStyles.white), NewFontRenderer.Fitting.FIT));
                // With an expiry date, the line goes on with the expiry prefix and a live
                // countdown; without one, it ends with a period.
                if (bonus.expiryDate != null) {
                    add(new Label(Strings.expiryPrefix + " ", UiStyles.simpleLabelStyle(28, UiStyles.white), NewFontRenderer.Fitting.FIT));
                    final CountdownLabel label = new CountdownLabel(bonus.expiryDate, UiStyles.simpleLabelStyle(28, UiStyles.countdownColor));
                    label.setFitting(NewFontRenderer.Fitting.FIT);
                    add(label);
                } else {
                    add(new Label(".", UiStyles.simpleLabelStyle(28, UiStyles.white)));
                }
            }
        };
    }

    @Override
    public void addTrophyLabel(LayoutTable table, RewardBonus.Checkpoint checkpoint) {
        final ImageWidget trophyIcon = new ImageWidget(SkinAssets.loadDrawable("ui/common/trophy.png"));
        // The trophy count label goes before its icon, 6 apart.
        table.add(new Label(String.valueOf(checkpoint.trophies), trophyStyle)).padRight(6);
        table.add(trophyIcon);
    }

    @Override
    public Button.ButtonStyle createButtonStyle(RewardBonus.Checkpoint checkpoint, boolean enabled) {
        // A style with no drawables, so the button draws no background in any state.
        return new Button.ButtonStyle(null, null, null);
    }

    @Override
    public void addTitle(LayoutTable layout, String description, boolean counting) {
    }
}
