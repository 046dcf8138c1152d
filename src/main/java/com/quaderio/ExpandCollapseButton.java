/*
 * Builds a pair of text buttons in Toggle, one with the expand style and one with the collapse
 * style, sharing one click listener. A click flips Toggle's expanded flag, relabels both buttons
 * and then calls the ToggleListener. Styles come from the config entry expand.collapse.config and
 * are stored in the static field styles. Each Toggle constructor replaces that field and runs its
 * icon Action.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.gen.Strings;

/**
 * A pair of buttons to toggle an expanded state
 *
 */
public class ExpandCollapseButton extends TextButton {
    /**
     * Shared by all instances and set by each Toggle constructor, so it holds whichever config was
     * read last.
     */
    static Styles styles;

    /**
     * The button states
     *
     */
    public static class Toggle {
        private boolean expanded = false;
        public final ExpandCollapseButton expandButton;
        public final ExpandCollapseButton collapseButton;
        private final ToggleListener listener;

        public Toggle(ToggleListener listener) {
            ClickListener onClick = new ClickListener() {
                @Override
                public void onClick() {
                    // Reads expanded at click time, so each click flips the current state,
                    // including a state set through setExpanded.
                    setExpandedAndNotify(!expanded);
                }
            };
            styles = Preconditions.notNull(App.getConfigs().get("expand.collapse.config"));
            Action.Functions.run(styles.icon);
            expandButton = new ExpandCollapseButton(0, onClick, styles.expandStyle);
            collapseButton = new ExpandCollapseButton(1, onClick, styles.collapseStyle);
            this.listener = listener;
        }

        /**
         * Buttons are relabeled before the listener runs. With expanded true the listener gets
         * onCollapse, otherwise onExpand; with a null listener only the buttons change.
         */
        public void setExpandedAndNotify(boolean e) {
            setExpanded(e);
            if (listener != null) {
                if (expanded) {
                    listener.onCollapse();
                } else {
                    listener.onExpand();
                }
            }
        }

        /**
         * Changes the state and labels without calling the listener.
         */
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
            refreshButtons();
        }

        /**
         * Both buttons get the same label, chosen by the one expanded flag.
         */
        private void refreshButtons() {
            collapseButton.updateLabel(expanded);
            expandButton.updateLabel(expanded);
        }
    }

    /**
     * The style is copied into a new TextButtonStyle, so changes to this button's style do not
     * reach the shared Styles object. The button starts with the expanded label until Toggle
     * relabels it.
     */
    public ExpandCollapseButton(int index, ClickListener onClick, TextButtonStyle invis) {
        super("", new TextButtonStyle(invis));
        updateLabel(true);
        b(onClick);
    }

    /**
     * Methods to handle expanding and collapsing
     *
     */
    public interface ToggleListener {
        public void onExpand();

        public void onCollapse();
    }

    public static class Styles {
        public Action icon;

        /**
         * up and down use the same tinted background, so pressing does not change the background.
         */
        public TextButtonStyle collapseStyle = new TextButtonStyle(SkinAssets.TextButtonStyles.smallBoldGrayStyle) {
            {
                up = SkinAssets.tint(SkinAssets.collapseBackground, SkinAssets.Colors.whiteColor);
                down = SkinAssets.tint(SkinAssets.collapseBackground, SkinAssets.Colors.whiteColor);
            }
        };

        public TextButtonStyle expandStyle = new TextButtonStyle(SkinAssets.TextButtonStyles.smallBoldGrayStyle) {
            {
                up = SkinAssets.tint(SkinAssets.expandBackground, SkinAssets.Colors.whiteColor);
                down = SkinAssets.tint(SkinAssets.expandBackground, SkinAssets.Colors.whiteColor);
            }
        };
    }

    void updateLabel(boolean isExpand) {
        c(isExpand ? Strings.toggleExpanded : Strings.toggleCollapsed);
    }
}
