/*
 * Shows a single-page reward popup for an event: a trophy image, a heading row with the reward and
 * sub text, a divider footer, the body text and a bottom button. Styles and hooks come from a
 * RewardPopupConfig fetched from the app router under screens.event.reward. That config can supply
 * extra assets, the button placement and the footer.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.event.EventRewardData;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;

public class EventRewardPopup extends EventPopup {
    Button doneButton;
    EventRewardData data;
    RewardPopupConfig config;

    /**
     * Defaults are no extra bottom padding, a large bold gray button and a medium bold blue
     * heading label; the three methods are hooks a subclass can override.
     */
    public static class RewardPopupConfig {
        public float bottomPad = 0;
        public TextButton.TextButtonStyle buttonStyle = SkinAssets.TextButtonStyles.largeBoldGrayStyle;
        public LabelStyle labelStyle = SkinAssets.LabelStyles.mediumBoldBlueLabel;

        public void addButton(LayoutTable buttons, Button cancel) {
            buttons.e(cancel).d().b(230, 78);
        }

        public void addFooter(LayoutTable buttons) {
            WidgetUtils.addGradientDividerDefault(buttons).d().f().a(0, 30, 0, 30).v();
        }

        public void loadAssets(AssetBundle assets) {
        }
    }

    public EventRewardPopup(EventRewardData data) {
        super();
        this.data = data;
        // The router result is cast directly, so anything other than a RewardPopupConfig throws
        // ClassCastException here. A null result passes the cast and fails later at
        // config.loadAssets.
        config = (RewardPopupConfig) App.getRouter().call("screens.event.reward");
    }

    @Override
    public void load(AssetBundle assets) {
        // Like the other event popups, this calls super.load, so the ribbon texture is queued here.
        super.load(assets);
        config.loadAssets(assets);
    }

    @Override
    protected int getPageCount() {
        return 1;
    }

    @Override
    protected void fillButtons(int page, LayoutTable buttons) {
        // fillContent assigns doneButton again, so the field holds whichever of the two buttons
        // was created last.
        doneButton = new TextButton(Strings.gl, config.buttonStyle);
        config.addButton(buttons, doneButton);
    }

    @Override
    protected void fillContent(int page, LayoutTable content) {
        content.e(new RemoteImage(data.trophyUrl, 640, 200)).f().m(10);
        content.aG();
        content.e(new LayoutTable() {
            {
                e(new Label(Strings.bnt, config.labelStyle));
                // The reward widget sits between the heading label and the sub-text label on one
                // row.
                e(new RewardBuilder(data.reward).setPadding(100).build()).d().n(20).o(20).B(100);
                e(new Label(data.subText, SkinAssets.LabelStyles.mediumBoldWhiteLabel, NewFontRenderer.Fitting.FIT))
                        .h(220);
            }
        }).d().a(0, 80, 30, 80).e(120);

        content.aG();
        // The footer hook receives the content table, so a config can replace the default gradient
        // divider.
        config.addFooter(content);

        content.aG();

        content.e(new Label(data.text, SkinAssets.LabelStyles.mediumWhiteLabel, NewFontRenderer.Fitting.WRAP)).d().f()
                .a(30, 60, config.bottomPad, 50).b(550, 100).v();

        // A second button with a different string ends the content, using the same style and the
        // same addButton hook as the button row.
        content.ae().c().f().v();
        doneButton = new TextButton(Strings.zk, config.buttonStyle);
        config.addButton(content, doneButton);
    }

}
