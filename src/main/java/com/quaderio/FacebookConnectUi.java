/*
 * Facebook connect popup whose config is read from the app config under "connect.facebook.ui" with
 * the given key. FacebookButtonConfig supplies the defaults: message and title text and styles, a
 * connect-button provider and a cover-image provider.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;

/**
 * View showing a Facebook login prompt.
 */
public class FacebookConnectUi extends ConnectPopup {
    /**
     * Config for the Facebook connect popup.
     */
    public static class FacebookButtonConfig extends ConnectPopup.ConnectPopupConfig {
        /**
         * Field initializers run before the constructor body, so this style exists before the
         * providers that read it are stored.
         */
        protected final ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle(SkinAssets.ButtonStyles.facebookStyle);

        public FacebookButtonConfig(String url) {
            messageStyle = SkinAssets.LabelStyles.mediumWhiteLabel;
            messageText = Strings.connectFacebookMessage;

            titleStyle = new LabelStyle(SkinAssets.Fonts.largeBoldFont, SkinAssets.Colors.redBrightColor);
            titleText = Strings.connectFacebookTitle;

            connectButtonProvider = () -> new ImageButton(buttonStyle) {
                {
                    Label label = new Label(Strings.facebookButtonText, SkinAssets.LabelStyles.largeBoldWhiteLabel);
                    label.setFitting(NewFontRenderer.Fitting.FIT);
                    this.add(new LayoutTable() {
                        {
                            this.add(label).width(330).fill().pad(4f);
                        }
                    }).height(100).expand().center();
                }
            };

            // Builds a fresh 580x315 cover from the url on every call, scaled to fit and with
            // setFallbackPending(false).
            imageProvider = () -> {
                CoverImage img = new CoverImage(url, 580, 315);
                img.setScaling(Scaling.fit);
                img.setFallbackPending(false);
                return img;
            };
        }
    }

    public FacebookConnectUi(String key) {
        // The cast throws ClassCastException if the stored entry is not a ConnectPopupConfig.
        super((ConnectPopup.ConnectPopupConfig) App.getApp().getConfigEntry("connect.facebook.ui", key));
    }
}
