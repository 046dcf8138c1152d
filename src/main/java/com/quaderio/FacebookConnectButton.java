package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;

/**
 * Variant of the Facebook connect popup config that keeps the parent's message, title and cover
 * image but supplies its own buttons. The connect button shows the button text uppercased in a
 * 42-size white label fitted to a 330-wide cell, and the decline button pairs a text label with a
 * white divider, both turning grey while pressed.
 */
public class FacebookConnectButton extends FacebookConnectUi.FacebookButtonConfig {
    public FacebookConnectButton(String url) {
        // The parent constructor already sets these same message and title values; the two
        // providers below replace the parent's.
        super(url);

        messageStyle = SkinAssets.LabelStyles.mediumWhiteLabel;
        messageText = Strings.connectFacebookMessage;

        titleStyle = new LabelStyle(SkinAssets.Fonts.largeBoldFont, SkinAssets.Colors.redBrightColor);
        titleText = Strings.connectFacebookTitle;

        // A new button is built on every call, using the style field created by the parent class.
        connectButtonProvider = () -> new ImageButton(buttonStyle) {
            {
                Label facebookText = new Label(Strings.facebookButtonText.toUpperCase(), UiStyles.simpleLabelStyle(42, UiStyles.white));
                {
                    facebookText.setFitting(NewFontRenderer.Fitting.FIT);
                }
                this.add(new LayoutTable() {
                    {
                        this.add(facebookText).width(330).fill();
                    }
                }).height(100).expand().center();
            }
        };

        imageProvider = () -> {
            CoverImage img = new CoverImage(url, 580, 315);
            img.setScaling(Scaling.fit);
            img.setFallbackPending(false);
            return img;
        };
    }

    @Override
    public Button createDeclineButton() {
        Label label = new Label(Strings.declineText, new LabelStyle(SkinAssets.Fonts.mediumFont, 30, SkinAssets.Colors.whiteColor));
        Divider image = new Divider(SkinAssets.skin, 2, SkinAssets.Colors.whiteColor);
        return new Button() {
            {
                this.add(label).left();
                this.add(image).expand().fill();
            }

            @Override
            public void act(float delta) {
                if (this.isPressed()) {
                    label.setColor(UiStyles.greyMauve);
                    image.setColor(UiStyles.greyMauve);
                } else {
                    label.setColor(UiStyles.white);
                    image.setColor(UiStyles.white);
                }
            }
        };
    }
}
