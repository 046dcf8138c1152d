package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gacha.Gacha;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

/**
 * The popup of a featured gacha: its title, banner, description and featured rewards, a spin button showing the
 * cost, and a close that first shows the decline message. The screen sets the two listeners.
 */
public class GachaPopup extends BaseLayout implements FeaturedGachaPopupPresenter.GachaPopupView {
    /** Run when the spin button is tapped */
    public Task spinListener;
    /** Run when the close is tapped */
    public Task missListener;

    private Label titleLabel;
    private Label descriptionLabel;
    private Label declineMessageLabel;
    private LayoutTable imageTable;
    private LayoutTable rewardsTable;
    private TextButton spinButton;
    private Button closeButton;

    @Override
    public void buildContent(LayoutTable parent, LayoutTable content) {
        titleLabel = new Label("", SkinAssets.LabelStyles.mediumBoldGrayLabel);
        titleLabel.setAlign(TextAlign.CENTER);
        descriptionLabel = new Label("", SkinAssets.LabelStyles.smallGrayLabel);
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlign(TextAlign.CENTER);
        declineMessageLabel = new Label("", SkinAssets.LabelStyles.smallGrayLabel);
        declineMessageLabel.setWrap(true);
        declineMessageLabel.setAlign(TextAlign.CENTER);
        declineMessageLabel.a(false);
        imageTable = new LayoutTable();
        rewardsTable = new LayoutTable();
        spinButton = new TextButton("", SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
        spinButton.a((Actor.a) () -> Action.Functions.run(spinListener));
        closeButton = createDefaultCloseButton();
        closeButton.a((Actor.a) () -> Action.Functions.run(missListener));

        content.e(closeButton).w();
        content.aG();
        content.e(titleLabel).d().g();
        content.aG();
        content.e(imageTable).d();
        content.aG();
        content.e(descriptionLabel).d().g().r(16);
        content.aG();
        content.e(rewardsTable).d().r(16);
        content.aG();
        content.e(declineMessageLabel).d().g().r(16);
        content.aG();
        content.e(spinButton).r(24);
    }

    @Override
    public void setFeaturedRewards(Array<Reward> featuredRewards) {
        rewardsTable.a();
        if (featuredRewards != null) {
            for (Reward reward : featuredRewards) {
                rewardsTable.e(new RewardBuilder(reward).build()).n(8).o(8);
            }
        }
    }

    /** The spin button shows the cost of a spin */
    @Override
    public void setGacha(Gacha gacha) {
        spinButton.setText(String.valueOf(gacha.getCost()));
    }

    @Override
    public void setImageUrl(String imageUrl) {
        imageTable.a();
        if (imageUrl != null) {
            imageTable.e(new CoverImage(imageUrl));
        }
    }

    /** The title, in the given red, green and blue when they are given */
    @Override
    public void setTitle(String gachaTitle, float[] rgb) {
        titleLabel.setText(gachaTitle);
        if (rgb != null && rgb.length >= 3) {
            titleLabel.setColor(rgb[0], rgb[1], rgb[2], 1);
        }
    }

    /** Shows the decline message, asking the player to close once more */
    @Override
    public void setConfirmVisible(boolean visible) {
        declineMessageLabel.a(visible);
    }

    @Override
    public void setDeclineMessage(String declineMessage) {
        declineMessageLabel.setText(declineMessage != null ? declineMessage : "");
    }

    @Override
    public void setButtonsEnabled(boolean enabled) {
        spinButton.f(!enabled);
        closeButton.f(!enabled);
    }

    @Override
    public void setDescription(String description) {
        descriptionLabel.setText(description != null ? description : "");
    }
}
