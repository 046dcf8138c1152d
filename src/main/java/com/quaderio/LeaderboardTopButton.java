/*
 * Button for a leaderboard's top entry: a left text, a right text and an arrow on a tinted
 * background, all styled from the shared event config. The constructor builds the content. The
 * state override switches the tint, label styles and arrow color between pressed and normal.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.font.Label;
import com.quaderio.leaderboard.api.Leaderboard;

class LeaderboardTopButton extends Button {
    private TextureImage arrowIcon;
    private Label leftLabel;
    private Label rightLabel;
    /**
     * Field initializers run before the constructor body, so config is already set when the
     * constructor reads it; a missing config entry makes the constructor throw.
     */
    LeaderboardEventScreen.EventConfig config = (LeaderboardEventScreen.EventConfig) GameContext.getConfigs().get("screens.leaderboard.event.config");
    private Table content;

    public LeaderboardTopButton(final Leaderboard.LeaderboardTop.LeaderboardTopDescriptions descriptions) {
        // Runs the config's onChanged action before the button's style is applied.
        Action.Dispatcher.run(config.onChanged);
        ButtonStyle style = new ButtonStyle();
        style.up = config.topButtonUp;
        style.down = config.topButtonDown;
        a(style);
        p(0);
        // The anonymous table's initializer assigns the outer label and arrow fields, which
        // a(ButtonState) later reads.
        content = new Table() {
            {
                a(Fonts.tint(config.topBackground, config.topBackgroundColor), false);
                leftLabel = new Label(descriptions.left, config.topLabelStyle);
                rightLabel = new Label(descriptions.right, config.topLabelStyle);
                arrowIcon = new TextureImage("ui/common/rightArrow.png");
                // topLeftLabelPadding sets the left label's padding.
                e(leftLabel).t().B(124).n(config.topLeftLabelPadding).r(4);
                e(rightLabel).c().u().o(15).r(4);
                arrowIcon.a(config.topArrowColor);
                e(arrowIcon).o(20);
            }
        };
        e(content).d().f().e(88);
    }

    /**
     * DOWN uses highlightColor and the pressed styles. Every other state goes back to the normal
     * values, so releasing the button restores the look the constructor set.
     */
    @Override
    public void a(final ButtonState newState) {
        if (newState == ButtonState.DOWN) {
            content.a(Fonts.tint(config.topBackground, config.highlightColor), false);
            leftLabel.setStyle(config.topLabelPressedStyle);
            rightLabel.setStyle(config.topLabelPressedStyle);
            arrowIcon.a(config.topArrowPressedColor);
        } else {
            content.a(Fonts.tint(config.topBackground, config.topBackgroundColor), false);
            leftLabel.setStyle(config.topLabelStyle);
            rightLabel.setStyle(config.topLabelStyle);
            arrowIcon.a(config.topArrowColor);
        }
    }
}
