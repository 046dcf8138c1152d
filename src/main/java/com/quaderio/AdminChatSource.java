/*
 * Supplies the chat styling for a crew chat source: fixed spacing, padding and bubble width, three
 * 36-size label styles, a gradient divider under the top area, message labels with an optional
 * admin marker, 90-size avatars and a green chat header button.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.crews.CrewChatSource;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.ui.util.WidgetUtils;

public class AdminChatSource extends CrewChatSource.ChatStyles {

    private final App context;

    public AdminChatSource(App context) {
        this.context = Preconditions.notNull(context);
        spacing = 20;
        padding = 25;
        bubbleWidth = 145;
        adminStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
        textStyle = UiStyles.simpleLabelStyle(36, UiStyles.chatTextColor);
        nameStyle = UiStyles.simpleLabelStyle(36, UiStyles.white);
    }

    @Override
    public void decorate(LayoutTable top) {
        // Spans both columns, and the -25 side pads let the divider reach 25 past the cell on each
        // side.
        WidgetUtils.addGradientDividerDefault(top).colspan(2).padLeft(-25).padRight(-25);
    }

    @Override
    public void addMessageLabel(LayoutTable bubble, String line, LabelStyle style, boolean admin) {
        // Admin lines get the indicator image first in the same bubble row, pulled 5 to the left
        // and spaced 10 from the text.
        if (admin) {
            bubble.add(new Image("ui/crews/adminIndicator.png")).padRight(10).padLeft(-5);
        }
        // Each label fits its text to the available space and is capped at 300 wide, so long lines
        // stay inside the bubble.
        bubble.add(new Label(line, style, NewFontRenderer.Fitting.FIT)).padRight(0).maxWidth(300);
    }

    @Override
    public Actor createAvatar(ServerInventory teamSlot) {
        return new AvatarSlotBuilder(context).setInventory(teamSlot).setSize(90).build().getRoot();
    }

    @Override
    public Button createHeaderButton() {
        return new TextButton(Strings.chatButton, Style.Buttons.createGreenButton(null, true, false));
    }
}
