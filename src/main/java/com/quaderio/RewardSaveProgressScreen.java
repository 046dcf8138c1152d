/*
 * Reward version of the save-progress layout. setReward replaces the base title with the reward
 * title and, when a reward is present, fills the generic area with the reward amount, its icon and
 * an updatable reward text.
 */
package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

public class RewardSaveProgressScreen extends SaveProgressLayout {

    private Label rewardTextLabel;

    /**
     * rewardTextLabel exists only after setReward has run with a non-null reward; called earlier,
     * this throws a NullPointerException.
     */
    @Override
    public void setRewardText(String s) {
        rewardTextLabel.setText(s);
    }

    @Override
    public void setReward(Reward reward) {
        super.setReward(reward);
        titleContainer.a();
        titleContainer.e(titleLabel = new Label(Strings.rewardTitle.toUpperCase(), Style.createLabelStyle(84, Style.WHITE), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).d().g().r(74).v();
        genericContainer.a();
        if (reward != null) {
            genericContainer.e(new LayoutTable() {
                {
                    e(new Label(Strings.rewardPrefix, Style.createBoldLabelStyle(34, Style.WHITE), NewFontRenderer.Fitting.FIT));
                    e(new LayoutTable() {
                        {
                            // The leading space separates the amount from the prefix label; an
                            // amount of 50 renders as " 50".
                            e(new Label(String.format(" %d", reward.amount), Style.createBoldLabelStyle(34, Style.WHITE), NewFontRenderer.Fitting.FIT));
                            e(new RewardBuilder(reward).setPadding(44).build()).a(-3, 0, 3, 0);
                        }
                    });
                    e(rewardTextLabel = new Label(Strings.rewardText, Style.createBoldLabelStyle(34, Style.WHITE), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).t();
                }
            }).c().f().v();

            // The subtitle label is created empty here, so in this class setSubtitle depends on a
            // prior setReward with a non-null reward.
            genericContainer.e(subTitleLabel = new Label("", Style.createBoldLabelStyle(34, Style.WHITE), TextAlign.CENTER, NewFontRenderer.Fitting.FIT));
        }
    }
}
