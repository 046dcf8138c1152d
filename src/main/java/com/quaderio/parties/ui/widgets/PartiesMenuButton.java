/*
 * A tab-style button for the parties menu that shows the text for one of three types above a
 * highlight-tinted indicator. Selecting it switches the label to a bold highlight font, reveals
 * the indicator and disables touch, so the current tab can't be pressed again. Deselecting it
 * restores the plain font, hides the indicator and re-enables touch.
 */
package com.quaderio.parties.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.Styles;
import com.quaderio.font.Label;
import com.quaderio.Drawables;
import com.quaderio.gen.Strings;
import com.quaderio.Preconditions;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;

public class PartiesMenuButton extends Button {
    /**
     * Set once in the constructor and never null, so getText always receives a valid value.
     */
    private final MenuWidgetButtonType type;

    private Label label;
    private boolean selected;
    private ImageWidget indicator;

    public PartiesMenuButton(MenuWidgetButtonType type) {
        this.type = Preconditions.notNull(type);

        initLayout();
    }

    public PartiesMenuButton.MenuWidgetButtonType getType() {
        return type;
    }

    public void setSelected(boolean selected) {
        // Only a real change does work. A new button starts unselected, matching the plain font
        // and hidden indicator that initLayout builds, so setSelected(false) on it changes
        // nothing.
        if (this.selected != selected) {
            this.selected = selected;

            label.setStyle(selected ? Styles.boldFont(34, Styles.HIGHLIGHT) : Styles.font(34, Styles.TEXT));
            indicator.setVisible(selected);

            setTouchable(selected ? Touchable.disabled : Touchable.enabled);
        }
    }

    private void initLayout() {
        e(new LayoutTable() {
            {
                e(label = new Label(MenuWidgetButtonType.getText(type), Styles.font(34, Styles.TEXT))).r(14.0F).n(5.0F).o(5.0F).v();
                e(indicator = new ImageWidget(Drawables.tinted(Drawables.SOLID, Styles.HIGHLIGHT))).e(3.0f).c().g().a().m(5.0f);
                // Hidden at first so the built layout matches the initial unselected flag.
                indicator.setVisible(false);
            }
        }).c().f();
    }

    public enum MenuWidgetButtonType {
        PARTIES,
        CHAT,
        HOST;

        public static String getText(MenuWidgetButtonType type) {
            switch (type) {
                case PARTIES:
                    return Strings.PARTIES;
                case CHAT:
                    return Strings.CHAT;
                case HOST:
                    return Strings.HOST;
                default:
                    // None of the three constants reaches this branch. A null type would already
                    // fail at the switch.
                    throw new IllegalArgumentException(String.format("Invalid MenuWidgetButtonType value=%s", type));
            }
        }
    }
}
