// Stands in for the engine's TextField: a one-line text entry that takes typed keys while focused; drawing draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.keyboard.KeyboardView;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.InputListener;
import com.quaderio.Widget;
import com.quaderio.font.Font;
import com.quaderio.font.TextAlign;

public class TextField extends Widget {
    private static final float DEFAULT_WIDTH = 150;

    /** Hears the field's keyboard action and its text changes. */
    public interface a {
        /** The keyboard's action key was pressed; true when handled. */
        boolean a(TextField field);

        /** The text changed. */
        void b(TextField field);
    }

    public static class TextFieldStyle {
        public Font font;
        public Color fontColor;
        public Color disabledFontColor;
        public Color messageFontColor;
        public Drawable background;
        public Drawable cursor;
        public Drawable selection;

        public TextFieldStyle() {
        }

        public TextFieldStyle(Font font, Color fontColor, Drawable cursor) {
            this.font = font;
            this.fontColor = fontColor;
            this.cursor = cursor;
        }

        public TextFieldStyle(TextFieldStyle style) {
            font = style.font;
            fontColor = style.fontColor;
            disabledFontColor = style.disabledFontColor;
            messageFontColor = style.messageFontColor;
            background = style.background;
            cursor = style.cursor;
            selection = style.selection;
        }
    }

    private TextFieldStyle style;
    private final StringBuilder text = new StringBuilder();
    private String messageText;
    private Color messageFontColor;
    private int maxLength;
    private boolean disabled;
    private boolean focusTraversal = true;
    private boolean onlyFontChars = true;
    private int textPadding;
    private TextAlign alignment = TextAlign.LEFT;
    private KeyboardView.KeyboardAction keyboardAction = KeyboardView.KeyboardAction.DONE;
    private a listener;

    public TextField(TextFieldStyle style) {
        this("", style);
    }

    public TextField(String text, TextFieldStyle style) {
        this.style = style;
        if (text != null) {
            this.text.append(text);
        }
        addListener(new InputListener() {
            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                if (disabled) {
                    return false;
                }
                ac();
                return true;
            }

            @Override
            public boolean keyTyped(InputEvent event, char character) {
                if (disabled) {
                    return false;
                }
                type(character);
                return true;
            }
        });
    }

    private void type(char character) {
        if (character == '\n' || character == '\r') {
            if (listener != null) {
                listener.a(this);
            }
            return;
        }
        if (character == '\b') {
            if (text.length() == 0) {
                return;
            }
            text.setLength(text.length() - 1);
        } else {
            if (character < ' ' || maxLength > 0 && text.length() >= maxLength) {
                return;
            }
            text.append(character);
        }
        if (listener != null) {
            listener.b(this);
        }
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** The text. */
    public String aq() {
        return text.toString();
    }

    /** Replaces the text, cut to the maximum length. */
    public void a(String text) {
        this.text.setLength(0);
        if (text != null) {
            this.text.append(maxLength > 0 && text.length() > maxLength ? text.substring(0, maxLength) : text);
        }
    }

    public String getText() {
        return aq();
    }

    public void setText(String text) {
        a(text);
    }

    /** Nothing is selected in the stand-in, so there is nothing to clear. */
    public void clearSelection() {
    }

    /** Fills the buffer with the text and returns it. */
    public StringBuffer a(StringBuffer buffer) {
        buffer.setLength(0);
        buffer.append(text);
        return buffer;
    }

    /** Sets the hint shown while the field is empty. */
    public void b(String messageText) {
        this.messageText = messageText;
    }

    public void c(String messageText) {
        b(messageText);
    }

    /** Sets the colour of the hint. */
    public void b(Color messageFontColor) {
        this.messageFontColor = messageFontColor;
    }

    /** Sets the most characters the field takes; 0 for no limit. */
    public void b(int maxLength) {
        this.maxLength = maxLength;
    }

    public int g() {
        return maxLength;
    }

    public void c(boolean disabled) {
        this.disabled = disabled;
    }

    public void b(boolean focusTraversal) {
        this.focusTraversal = focusTraversal;
    }

    public void g(boolean onlyFontChars) {
        this.onlyFontChars = onlyFontChars;
    }

    public void o(int textPadding) {
        this.textPadding = textPadding;
    }

    public void a(TextAlign alignment) {
        this.alignment = alignment;
    }

    /** Sets the action the keyboard's enter key shows. */
    public void a(KeyboardView.KeyboardAction action) {
        keyboardAction = action;
    }

    /** Takes the keyboard focus, so typed keys reach the field. */
    public void ac() {
        if (getStage() != null) {
            getStage().setKeyboardFocus(this);
        }
    }

    /** Gives up the keyboard focus, ending the editing. */
    public void Z() {
        if (getStage() != null && getStage().getKeyboardFocus() == this) {
            getStage().setKeyboardFocus(null);
        }
    }

    @Override
    public float j() {
        return DEFAULT_WIDTH;
    }

    @Override
    public float i() {
        float height = style != null && style.font != null ? style.font.height : 0;
        return style != null && style.background != null ? Math.max(height, style.background.c()) : height;
    }
}
