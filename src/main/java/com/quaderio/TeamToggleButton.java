/*
 * A text button with an icon and a badge whose look and touchability follow the button state. On
 * each state change, the icon's a gets whether the state is CHECKED, r.a gets the active or
 * inactive text colour, and the button turns untouchable while checked. Clicks run the given Task
 * through TaskClickCallback.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Font;
import com.quaderio.ui.widgets.NotificationDot;

/** A text button with an icon and a notification badge whose look follows its checked state. */
public class TeamToggleButton extends TextButton {
    private final ImageWidget icon;
    private final NotificationDot badge;

    /**
     * Keeps the text's own case, uses Style.textColor for both normal and disabled states, and
     * sets the small font at size 28.
     */
    private static TextButtonStyle createStyle() {
        TextButtonStyle style = Style.Buttons.textButton(false).build();
        style.forceAllCaps = false;
        style.disabledFontColor = Style.textColor;
        style.fontColor = Style.textColor;
        style.font = new Font(SkinAssets.Fonts.smallFont.font, 28);
        return style;
    }

    public TeamToggleButton(String text, Task task, boolean checked) {
        super(text, createStyle());

        a(TaskClickCallback.create(task));
        e(checked);

        icon = new ImageWidget(SkinAssets.buttonIcon);
        icon.a(Style.iconColor);
        aG();
        e(icon).d().b(r.j(), 4.0f).m(-50.0f);
        // Applies the starting state directly, so the icon, colour and touchability match checked
        // from the start.
        a(checked ? ButtonState.CHECKED : ButtonState.UP);

        badge = new NotificationDot();
        e(badge).v(0.0f).n(-80.0f).r(-80.0f);
    }

    public void setBadgeCount(int count) {
        badge.setCount(count);
    }


    @Override
    protected void a(ButtonState state) {
        updateToggleState(state);
        r.a(state == ButtonState.CHECKED ? Style.textColor : Style.inactiveTextColor);
    }

    private void updateToggleState(ButtonState state) {
        icon.a(state == ButtonState.CHECKED);
        // Touchable.disabled keeps a checked button from receiving touches until it is unchecked
        // again.
        a(state == ButtonState.CHECKED ? Touchable.disabled : Touchable.enabled);
    }
}
