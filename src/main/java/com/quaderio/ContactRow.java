/*
 * Keeps one contact row's selected flag and mirrors it into the view each time it is set. In
 * compact mode the container is emptied and refilled with a selected or unselected label, plus
 * extraContent only when selected, and the button gets the inverse flag; otherwise only the
 * checkbox gets the flag. ContactRowStyle holds the defaults for adding content, label and button
 * styles, the divider and whether a row starts selected.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Row for the contacts list.
 */
public class ContactRow {

    private boolean compact;

    public static class ContactRowStyle {
        /**
         * The default adder places the actor in the table with no layout options.
         */
        public Task.Consumer2<LayoutTable, Actor> contentAdder = (table, actor) -> {
            table.add(actor);
        };
        public TextButton.TextButtonStyle buttonStyle = SkinAssets.TextButtonStyles.mediumBoldPinkStyle;
        public LabelStyle labelStyle = SkinAssets.LabelStyles.mediumGrayLabel;
        public Task.Consumer1<LayoutTable> rowFactory = WidgetUtils::addWhiteDivider;
        public Color color = Color.WHITE;
        public LabelStyle selectedLabelStyle = SkinAssets.LabelStyles.smallGrayLabel;
        public boolean initiallySelected = true;
        public LabelStyle disabledLabelStyle = SkinAssets.LabelStyles.smallPinkLabel;
    }

    protected LayoutTable row;

    protected String userName;
    /** checkbox used as a selector */
    protected CheckBox checkBox;
    protected TextButton button;

    private boolean selected;

    private ContactRowStyle style;
    private LayoutTable container;

    Actor extraContent;

    public Actor getRow() {
        return row;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // The field is stored first because updateView reads it; swapping these steps would draw
        // the previous state.
        this.selected = selected;
        updateView();
    }

    private void updateView() {
        // Compact mode needs container, button and style to be set; the other mode needs only
        // checkBox.
        if (compact) {
            container.clear();
            if (selected) {
                container.add(new Label(Strings.selectedText, style.selectedLabelStyle));
                container.add(extraContent);
            } else {
                container.add(new Label(Strings.unselectedText, style.selectedLabelStyle));
            }
            container.finish().expand();
            button.a(!selected);
        } else {
            checkBox.e(selected);
        }
    }
}
