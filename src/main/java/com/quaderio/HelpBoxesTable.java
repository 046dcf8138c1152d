/*
 * Builds a Table with one column for each HelpBox, in list order, each column holding the box's
 * widget sized by the style. When a box has a popup and a callback was given, the column also gets
 * a button titled with that popup's title, which hands the screen, the button and the popup to the
 * callback.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.font.LabelStyle;
import com.quaderio.help.api.HelpBox;

import java.util.List;

/**
 * The boxes of a help popup side by side, each a picture over its text; a box that opens more help gets a button
 * that hands that help to the callback.
 */
public class HelpBoxesTable {
    /** The look of the boxes */
    public static class Style {
        public int padding = 16;
        public LabelStyle titleStyle;
        public float boxSize = 150;
        public float textWidth = 180;
        public TextButton.TextButtonStyle buttonStyle = SkinAssets.TextButtonStyles.mediumBoldOrangeStyle;
    }

    private final BaseScreen popup;
    private final List<HelpBox> boxes;
    private final Style style;
    /**
     * Only its buttonStyle is read; padding and sizes always come from style.
     */
    private final Style buttonStyle;
    private final HelpPopupCreator.HelpButtonAction callback;

    public HelpBoxesTable(BaseScreen popup, List<HelpBox> boxes, Style style, Style buttonStyle, HelpPopupCreator.HelpButtonAction callback) {
        this.popup = popup;
        this.boxes = Preconditions.checkNotNull(boxes);
        this.style = Preconditions.checkNotNull(style);
        // A null second style falls back to the main one, so the button style is then
        // style.buttonStyle.
        this.buttonStyle = buttonStyle != null ? buttonStyle : style;
        this.callback = callback;
    }

    public Table build() {
        final Table table = new Table();
        for (final HelpBox box : boxes) {
            final Table column = new Table();
            column.e(QuestHelperWidgets.createHelpBox(box, null, style.boxSize, style.textWidth)).c().f();
            // Both are needed: without a callback, no box gets a button, even one with a popup.
            if (box.popup != null && callback != null) {
                column.aG();
                final Button button = new TextButton(box.popup.title, buttonStyle.buttonStyle);
                button.a((Actor.a) () -> callback.onButtonClick(popup, button, box.popup));
                column.e(button).r(style.padding);
            }
            table.e(column).c().f().n(style.padding).o(style.padding);
        }
        return table;
    }
}
