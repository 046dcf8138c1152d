/*
 * Configures a leaderboard top screen. The constructor sets label styles, divider builders and
 * trophy settings, and the overrides build each row's pieces: a rank label with a badge for the
 * top three, a trophy icon, a reward view, the player's avatar and text buttons. The App passed in
 * is kept and used only when building the player avatar.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

public class InventoryRewardLayout extends LeaderboardTopScreen.TopLayoutConfig {

    /**
     * Checked with Preconditions.notNull at construction and read by createPlayerActor.
     */
    private final App playerData;

    public InventoryRewardLayout(final App app) {
        playerData = Preconditions.notNull(app);
        // Rank padding of -4.
        rankPadding = -4;
        titleStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        highlightStyle = UiStyles.simpleLabelStyle(32, UiStyles.gold);
        valueStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        labelStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
        hintStyle = UiStyles.simpleLabelStyle(32, UiStyles.gold);
        infoStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
        nameStyle = UiStyles.simpleLabelStyle(32, UiStyles.white);
        headerColor = UiStyles.headerColor;
        backgroundColor = Color.TRANSPARENT;
        rowDecoratorAfter = WidgetUtils::addGradientDividerDefault;
        rowDecorator = WidgetUtils::addGradientDividerDefault;
        // The same path addTrophyIcon draws for the highest current entry.
        trophyPath = "ui/rewards/vp.png";
        showTrophy = false;
    }

    @Override
    public void addRankLabel(LayoutTable table, int rank) {
        // A rank of 2 gives the text "2.".
        final String text = rank + ".";
        // Any rank of 3 or below, including 0 or negatives, loads a badge from getRankBadgePath;
        // higher ranks get the transparent drawable in the same image slot, so every row has the
        // same cells.
        final Drawable badge = (rank <= 3 ?
                SkinAssets.loadDrawable(getRankBadgePath(rank)) :
                SkinAssets.transparent);
        table.e(new ImageWidget(badge)).e().f().m(-2).r(-2).B(15);
        table.e(new Label(text, labelStyle)).c();
    }

    @Override
    public void addTrophyIcon(LayoutTable table, boolean highestCurrent) {
        // The current highest entry gets vp.png; every other entry gets the dark trophy.
        if (highestCurrent) {
            table.e(new Image("ui/rewards/vp.png", Scaling.fit)).v(20).o(10);
        } else {
            table.e(new Image("ui/common/trophyDark.png", Scaling.fit)).v(20).o(10);
        }
    }

    @Override
    public void addRewardView(LayoutTable table, Reward reward) {
        // Monster rewards are shown as a 40-wide MonsterCell built from the battler's element
        // affinity, stats and id.
        if (reward.type.equals("monster")) {
            final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(reward.id);
            final Affinity affinity = Affinity.resolve(battler.getElement());
            final MonsterImages rarity = battler.getStats();
            table.e(new MonsterCell()
                    .setSize(40)
                    .setEnabled(true)
                    .setAffinity(affinity)
                    .setMonsterVec(reward.id)
                    .setRarity(rarity)
                    .build()).m(-20);
        } else {
            // Any other reward type gets a RewardBuilder view with padding 50.
            table.e(new RewardBuilder(reward)
                    .setPadding(50)
                    .build()
            );
        }

        // Every reward, monster or not, then gets a second RewardBuilder view with BOTH content
        // types and a white size 36 label.
        table.e(new RewardBuilder(reward)
                .setContentType(RewardBuilder.Type.BOTH)
                .setLabelStyle(UiStyles.simpleLabelStyle(36, UiStyles.white))
                .build()
        ).n(10);
    }

    @Override
    public Actor createPlayerActor(ServerInventory serverInventory) {
        // Builds a size 100 avatar from the stored App and the given inventory and wraps it with a
        // padding of 25 on one side.
        return WidgetUtils.wrapWithPaddingEach(
                new AvatarSlotBuilder(playerData).setInventory(serverInventory).setSize(100).build().getRoot(),
                0, 0, 0, 25);
    }

    @Override
    public TextButton createButton(String label) {
        // Starts from the default white button style and sets a size 32 medium font, gold text and
        // half-white text while pressed.
        final TextButton.TextButtonStyle style = UiStyles.ButtonStyles.whiteButtonDefault();
        style.font = new Font(SkinAssets.Fonts.mediumFont.font, 32);
        style.fontColor = UiStyles.gold;
        style.downFontColor = UiStyles.halfWhite;
        return new TextButton(label, style);
    }

}
