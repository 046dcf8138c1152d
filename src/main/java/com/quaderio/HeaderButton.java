/*
 * A header tab button that combines a toggle switching between two actors, a frame image, an icon
 * and a count label, all placed by the given tab style. Its overridden e(boolean) pushes the
 * checked state to the toggle, the frame and the tip. setCount writes the number and passes
 * whether it is nonzero to both the label and the icon. The constructor must build the toggle,
 * label and icon before style.addFrame and style.addContent receive them.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;

/** Header tab button showing a toggled actor and a count badge. */
public class HeaderButton extends Button {
    private final Image frame = new Image();
    private final String text;
    private final HeaderTable.TabStyle style;
    private final ToggleWidget toggle;
    private final Label countLabel;
    private final Actor icon;
    private final Label tip;

    public static class HeaderState {
        public final String key;
        public final String subtitle;
        public final Button button;
        public final String name;

        public HeaderState(String key, String name, String subtitle, Button button) {
            this.key = key;
            this.subtitle = subtitle;
            this.button = button;
            this.name = name;
        }

        @Override
        public String toString() {
            // %5.2f needs button.I() to return a float or double, or String.format throws; 3.14159
            // prints as " 3.14".
            return String.format("<HeaderState %s x:%5.2f>", name, button.I());
        }
    }

    public HeaderButton(ButtonStyle buttonStyle, Actor uncheckedActor, Actor checkedActor, String text,
                        HeaderTable.TabStyle style) {
        super(buttonStyle);
        this.text = text;
        this.style = style;

        toggle = new ToggleWidget() {
            final Actor unchecked = uncheckedActor;
            final Actor checked = checkedActor;

            {
                unchecked.setColor(HeaderButton.this.style.contentColor);
                checked.setColor(HeaderButton.this.style.contentColor);
                setFireOnChange(true);
                setChecked(false);
            }

            @Override
            protected void onCheckChanged(boolean on, boolean animate) {
                // Hands e the checked actor when on and the unchecked actor when off.
                e(on ? checked : unchecked);
            }
        };
        // Starts at "0" with a(false), matching what setCount(0) would set.
        countLabel = new Label("0", style.countStyle);
        countLabel.a(false);
        countLabel.setAlign(TextAlign.CENTER);
        // Without a badge path, a bare Actor stands in, so icon is never null and setCount can
        // call icon.a unconditionally.
        if (this.style.badgePath != null) {
            icon = new Image(Fonts.loadDrawable(this.style.badgePath), Scaling.none);
        }
        else {
            icon = new Actor();
        }

        style.addFrame(this, frame);
        ae().c().f().v();
        style.addContent(this, toggle, icon, countLabel);

        // The tip is kept so that e can pass it to style.updateTip on every change of state.
        tip = Action.Dispatcher.apply(this.style.tipStyle, text, this);
    }

    /** Propagates the checked state to the toggle, the frame and the tip. */
    @Override
    public void e(boolean isChecked) {
        // The superclass call comes first, so the button's own state is updated before the toggle,
        // frame and tip follow it.
        super.e(isChecked);
        toggle.setCheckedAnimated(isChecked);
        frame.a(isChecked);
        style.updateTip(tip, isChecked);
    }

    /** Sets the value on the badge */
    public void setCount(int count) {
        countLabel.setText(String.valueOf(count));

        // Any nonzero count, negative ones included, passes true; 0 passes false.
        countLabel.a(count != 0);
        icon.a(count != 0);
    }
}
