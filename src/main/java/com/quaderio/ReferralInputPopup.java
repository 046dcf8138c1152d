/*
 * Builds a popup for entering a referral code: a close button, a remote image, a wrapped title, an
 * optional reward with its caption, a text field, a hidden error label and a done button. The
 * constructor only stores the title, image url and reward, and every widget is placed when
 * buildContent runs. The close, done, errorLabel and referral fields hold the widgets so other
 * code can attach handlers, read the typed code and show errors.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

/**
 * Input collection popup where a user can input free-form text in a text field.
 */
public class ReferralInputPopup extends BaseLayout {

    /**
     * Set in buildContent from the default close button; null before that.
     */
    Button close;
    public Button done;
    /**
     * Starts empty and is hidden during layout; to show an error, its text must be set and the
     * label made visible.
     */
    public Label errorLabel = new Label("", SkinAssets.labelStyles.smallBoldRedBrightLabel);
    public TextField referral = new TextField("", SkinAssets.textFieldStyles.mediumBoldBlackStyle);
    private final String title;
    private final String url;
    private final Reward reward;

    /**
     * No argument is checked here; only a null reward changes the layout.
     */
    public ReferralInputPopup(String title, String url, Reward reward) {
        this.title = title;
        this.url = url;
        this.reward = reward;

    }

    @Override
    public void buildContent(final LayoutTable root, final LayoutTable content) {
        referral.c(Strings.referralCodeHint);

        content.aD();
        content.e(new LayoutTable() {{
            final ImageButton button = createDefaultCloseButton();
            close = button;
            e(button).d().w().t().b(110, 130);
            aG();

            e(new LayoutTable(){{
                final RemoteImage remoteImage = new RemoteImage(url);
                remoteImage.a(Scaling.fill);
                e(remoteImage).e(236);
            }}).d();
            aG();

            final Label label = new Label(title, SkinAssets.labelStyles.mediumBoldWhiteLabel);
            label.setWrap(true);
            label.setAlign(TextAlign.CENTER);

            e(label).d().f().l(50).r(30).m(15);
            aG();

            // Without a reward, both the reward widget and its caption row are left out and the
            // text field follows the title.
            if(reward != null) {
                e(new RewardBuilder(reward).setPadding(75).expandX().fillBoth().build()).m(10).v();

                final Label label1 = new Label(reward.text, SkinAssets.labelStyles.mediumBoldWhiteLabel);
                label1.setAlign(TextAlign.CENTER);

                e(label1).m(30).d().f().v();
            }

            e(new LayoutTable(){{
                am().d().g();
                a(SkinAssets.hardWhiteFilled);
                e(referral).w(12).e(40);
            }}).d().g().n(50).o(50);
            aG();
            errorLabel.setVisible(false);
            errorLabel.setWrap(true);
            e(errorLabel).d().f().l(20).n(50).o(50);
            aG();

            final TextButton doneButton = new TextButton(Strings.done, SkinAssets.textButtonStyles.largeOrangeStyle);
            e(doneButton).f().d().a(110, 170, 0, 170).a();
            done = doneButton;
            aG();

            ae().c();
        }}).c().f();
    }


}
