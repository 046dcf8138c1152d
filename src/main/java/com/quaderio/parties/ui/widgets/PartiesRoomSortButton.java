/*
 * A round toggle button for sorting or filtering party rooms. Each type carries a sort key and an
 * optional tag for the room query. updateStyle rebuilds the whole look from the selected flag: a
 * filled, accent-tinted drawable with a highlight label when selected, and a white outline with a
 * plain label otherwise. A selected button also ignores touches.
 */
package com.quaderio.parties.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.Styles;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ButtonWidget;
import com.quaderio.Preconditions;

public class PartiesRoomSortButton extends ButtonWidget {
    private final RoomSortButtonType type;

    private Label label;
    private boolean selected;

    public PartiesRoomSortButton(RoomSortButtonType type) {
        // The outline drawable is only the starting style. The updateStyle call at the end of the
        // constructor replaces it.
        super(A.ui.CIRCLE_BUTTON_OUTLINE.get());
        this.type = Preconditions.notNull(type);

        // The label uses FIT fitting, so the text is made to fit inside the round button.
        button.e(label = new Label(RoomSortButtonType.getDisplayName(type), Styles.font(34, Styles.TEXT), NewFontRenderer.Fitting.FIT));

        // Called directly because setSelected(false) would skip the unchanged flag and never apply
        // the unselected look.
        updateStyle();
    }

    public RoomSortButtonType getType() {
        return type;
    }

    public void setSelected(boolean selected) {
        // Restyles only on a real change of the flag.
        if (this.selected != selected) {
            this.selected = selected;

            updateStyle();
        }
    }

    @Override
    public void updateStyle() {
        // The whole style is replaced; the accent tint is set when selected and cleared otherwise.
        button.setStyle(new Button.ButtonStyle((selected ? A.ui.CIRCLE_BUTTON_FILLED : A.ui.CIRCLE_BUTTON_OUTLINE).get(), null, null));

        if (selected) {
            button.setColor(Styles.ACCENT);
        } else {
            // White clears the accent tint left over from an earlier selected state.
            button.setColor(Color.WHITE);
        }

        label.setStyle(Styles.font(34, selected ? Styles.HIGHLIGHT : Styles.TEXT));

        // A selected button can't be pressed again until another button deselects it.
        setTouchable(selected ? Touchable.disabled : Touchable.enabled);
    }

    @Override
    protected void layoutContent() {
        e(button).d().g();
    }

    @Override
    public void initListeners() {
        // Do nothing here
    }

    public enum RoomSortButtonType {
        /**
         * VIEWS and OFFICIAL share the "views" sort key and differ only by OFFICIAL's "official"
         * tag. NEWEST has no tag, and HIDDEN has a tag but a null sort key.
         */
        VIEWS("views", null), NEWEST("newest", null), OFFICIAL("views", "official"), HIDDEN(null, "hidden");

        private final String sort;

        public static String getDisplayName(RoomSortButtonType type) {
            switch (type) {
                case VIEWS:
                    return Strings.VIEWS;
                case NEWEST:
                    return Strings.NEWEST;
                case OFFICIAL:
                    return Strings.OFFICIAL;
                case HIDDEN:
                    // Unlike the other types, this label is a literal string rather than an entry
                    // from Strings.
                    return "Hidden (Debug)";
                default:
                    // None of the four constants reaches this branch.
                    throw new IllegalArgumentException(String.format("Invalid RoomSortButtonType value=%s", type));
            }
        }

        private final String tag;

        RoomSortButtonType(String sort, String tag) {
            this.sort = sort;
            this.tag = tag;
        }

        public String getSort() {
            return sort;
        }

        public String getTag() {
            return tag;
        }
    }
}
