/*
 * Builds a connect popup entirely from a ConnectPopupConfig that subclasses supply. buildContent
 * lays a tinted backdrop over the screen and stacks the provided image above a panel. The panel
 * holds the title, two colour lines, the wrapped and centred message, the provided connect button
 * and the config's decline button. It then runs the popup's entry animation on the content table.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * A popup asking the user to connect an account: an image on top of a panel holding the title, the message, the connect button and the decline button.
 */
public abstract class ConnectPopup extends BaseDetailScreen {

    /**
     * Required non-null. Its providers are called again on every buildContent, so each build gets
     * a fresh image and connect button.
     */
    private final ConnectPopupConfig config;
    /**
     * Public and reassigned on each build to the button returned by connectButtonProvider, so
     * callers can reach it once buildContent has run.
     */
    public Button connectButton;
    private Button declineButton;



    public ConnectPopup(ConnectPopupConfig config) {
        this.config = Preconditions.checkNotNull(config);
    }

    @Override
    public void buildContent(final LayoutTable root, LayoutTable content) {
        content.aD();
        content.a(Touchable.enabled);
        // The backdrop alpha is 0.7 normally, or 0.0 when the clearPopupBackdrops flag is set,
        // giving a fully transparent white layer.
        float fade = App.getConfig().getFlags().clearPopupBackdrops ? 0.0f : 0.7f;
        content.a(SkinAssets.withPadding(SkinAssets.white, 0, 0, 0, fade));
        content.e(new Table(){{
            e(config.imageProvider.get()).c().a().r(60);
            aG();
            e(new Table() {{
                e(new Label(config.titleText, config.titleStyle)).m(20f);
                aG();
                WidgetUtils.addColorLine(this, SkinAssets.Colors.blackColor);
                WidgetUtils.addColorLine(this, SkinAssets.Colors.grayColor);
                aG();
                Label messageText = new Label(config.messageText, config.messageStyle);
                messageText.setWrap(true);
                messageText.setAlign(TextAlign.CENTER);
                e(messageText).d().g().a(20, 20, 40, 20);
                aG();
                e(connectButton = config.connectButtonProvider.get()).m(40f);
                aG();
                declineButton = config.createDeclineButton();
                e(declineButton);
            }}).d().g().a(20, 30, 0, 30);
            aG();
            ae().c();
        }}).c().f().a(0, 0, 0, 0).e(900);

        PopupAnimations.animateIn(content);
    }

    public static class ConnectPopupConfig {
        public Task.Producer<Button> connectButtonProvider;
        public Task.Producer<Actor> imageProvider;

        public String messageText;
        public LabelStyle messageStyle;
        public String titleText;
        public LabelStyle titleStyle;

        /**
         * Builds a new button on every call, with the localized decline text in 30-size white
         * medium font and a 2-pixel white divider below it.
         */
        public Button createDeclineButton() {
            return new Button() {{
                e(new Label(Strings.decline, new LabelStyle(SkinAssets.Fonts.mediumFont, 30, SkinAssets.Colors.whiteColor))).v();
                e(new Divider(SkinAssets.skin, 2, SkinAssets.Colors.whiteColor)).d().f();
            }};
        }
    }
}
