/*
 * Builds one requirement card for the sale popup on the requirement background: fitted title and
 * subtitle labels, a remote image, then the reward strings in an ActorContainer 120 high. Each
 * reward becomes a fitted label 125 wide, followed by a divider only when the requirement has more
 * than one reward.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.popups.sale.DanceSalePopupData;

public class SaleRequirementView {

    private final DanceSalePopupData.SaleRequirement requirement;

    public SaleRequirementView(DanceSalePopupData.SaleRequirement requirement) {
        this.requirement = requirement;
    }

    public Actor createView() {
        return new Table() {{
            setBackground(Fonts.loadDrawable("ui/sales/requirementBg.png"));

            Label titleLabel = new Label(requirement.title, UiStyles.labelStyleAlt(21, UiStyles.white));
            titleLabel.setFitting(NewFontRenderer.Fitting.FIT);
            add(titleLabel).width(125f).padTop(5f).row();
            Label subtitleLabel = new Label(requirement.subtitle, UiStyles.labelStyleAlt(21, UiStyles.white));
            subtitleLabel.setFitting(NewFontRenderer.Fitting.FIT);
            add(subtitleLabel).padTop(5f).row();
            add(new RemoteImage(requirement.url)).padTop(20f).padRight(75f).row();
            Table rewardTable = new Table();
            for (String reward : requirement.rewards) {

                Label rewardLabel = new Label(reward, UiStyles.simpleLabelStyle(28, UiStyles.white));
                rewardLabel.setFitting(NewFontRenderer.Fitting.FIT);
                rewardTable.add(rewardLabel).width(125f).padLeft(5f).row();
                // One reward gets no divider; with three, each label, including the last, gets one
                // below it.
                if (requirement.rewards.size > 1) {
                    rewardTable.add(new ImageWidget(Fonts.loadDrawable("ui/common/whiteDividerFull.png"))).minWidth(150f).row();
                }
                // Packed after every row, so after the last pass the table is sized to all rewards
                // before the container wraps it.
                rewardTable.pack();
            }
            ActorContainer scrollContainer = new ActorContainer(rewardTable);
            scrollContainer.setSmooth(true);
            add(scrollContainer).height(120f).expand().center();
        }};
    }

}
