package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.LabelStyle;
import com.quaderio.gift.api.Gift;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.vw.api.Reward;

/**
 * A reward row of the gift inbox; its look is a {@link GiftInboxView.Config}, which the inbox
 * receives under "screens.inbox.gift.config".
 */
public class RewardRow {

    /** The look of a reward row, with the reward and asset hooks under their short names */
    public static class Config extends GiftInboxView.Config {
        public LabelStyle captionStyle;
        public LabelStyle amountStyle;
        public LabelStyle subtitleStyle;
        public LabelStyle tooltipStyle;
        public LabelStyle headerStyle;
        public LabelStyle headerLabelStyle;
        public int gap;
        public int rowHeight;
        public int iconSize;
        public int buttonHeight;
        public int iconHeight;
        public int arrowOffset;
        public int padding;
        public int iconPadding;
        public int rowPad;
        public int titleGap;
        public int rowSpacing;
        public int innerPad;
        public int extraWidth;
        public Color titleColor;
        public Color subtitleColor;
        public Color nameColor;
        public Color textColor;
        public Color lineColor;
        public TextButton.TextButtonStyle buttonStyle;
        public TextButton.TextButtonStyle grayButton;
        public TextButton.TextButtonStyle normalButton;
        public Drawable secondaryIcon;
        public Drawable backgroundDrawable;
        public ProgressBar.ProgressBarStyle fontStyle;
        public Task.Consumer1<LayoutTable> dividerBuilder;
        public Task.Consumer1<LayoutTable> backgroundBuilder;
        public Task.Producer<LabelStyle> labelStyleSupplier;
        public Action.Function3<LabelStyle, Gift, Skin> labelFactory;
        public Task.Consumer1<TextButton> buttonStyler;
        public Task.Consumer2<LayoutTable, Button> buttonLayout;
        public Action onReset;

        /** Queues the assets that a row needs before it is drawn */
        public void a(AssetBundle bundle) {
        }

        /** Adds the actor of a reward to a row and records it in rewardActors */
        public void a(LayoutTable table, Reward reward, Array<Actor> rewardActors) {
            super.addReward(table, reward, rewardActors);
        }

        @Override
        public void load(AssetBundle bundle) {
            a(bundle);
        }

        @Override
        public void addReward(LayoutTable table, Reward reward, Array<Actor> rewardActors) {
            a(table, reward, rewardActors);
        }
    }
}
