/*
 * Maps each popup button type to a text button style and builds buttons with it: PREMIUM gets the
 * orange style, FULL_ALT the black one, and FULL, LEFT and RIGHT fall through to gray.
 */
package com.quaderio.app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public final class PopupButton {
    public static TextButton.TextButtonStyle styleFor(PopupButtonType type) {
        switch (type) {
        case PREMIUM:
            return Style.Buttons.createOrangeButton(false);
        case FULL_ALT:
            return Style.Buttons.createBlackButton(false);
        default:
            return Style.Buttons.createGrayButton(false);
        }
    }

    public static TextButton create(PopupButtonType type, String text) {
        return new TextButton(text, styleFor(type));
    }

    public enum PopupButtonType {
        FULL, FULL_ALT, LEFT, RIGHT, PREMIUM
    }
}
