// Stands in for the engine's Button: a table that is pressed, checked or disabled, toggles on click and reports state changes.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.Action;
import com.quaderio.ClickListener;
import com.quaderio.InputListener;
import com.quaderio.Table;
import com.quaderio.Task;

public class Button extends Table {
    public enum ButtonState {
        UP, DOWN, CHECKED, DISABLED
    }

    public static class ButtonStyle {
        public Drawable up;
        public Drawable down;
        public Drawable checked;
        public Drawable disabled;
        public boolean forceAllCaps;

        public ButtonStyle() {
        }

        public ButtonStyle(Drawable up, Drawable down, Drawable checked) {
            this.up = up;
            this.down = down;
            this.checked = checked;
        }

        public ButtonStyle(ButtonStyle style) {
            up = style.up;
            down = style.down;
            checked = style.checked;
            disabled = style.disabled;
            forceAllCaps = style.forceAllCaps;
        }
    }

    private ButtonStyle style;
    private boolean checked;
    private boolean disabled;
    private boolean toggleOnClick = true;
    private boolean fadeOnPress;
    private ButtonState state = ButtonState.UP;
    private final ClickListener clickListener;
    private Action disabledTap;

    public Button() {
        this(new ButtonStyle());
    }

    public Button(ButtonStyle style) {
        // A button takes touches itself, not only through its children as a table does.
        setTouchable(Touchable.enabled);
        clickListener = new ClickListener() {
            @Override
            public boolean a(InputEvent event, float x, float y, int pointer, int button) {
                boolean handled = super.a(event, x, y, pointer, button);
                updateState();
                return handled;
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer) {
                super.b(event, x, y, pointer);
                updateState();
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                super.b(event, x, y, pointer, button);
                updateState();
            }

            @Override
            public void onClick() {
                if (!disabled && toggleOnClick) {
                    e(!checked);
                }
            }
        };
        addListener(clickListener);
        // A disabled button stops touches before they reach its own or its children's listeners,
        // and takes them (what lies under it gets none).
        addCaptureListener(new InputListener() {
            @Override
            public boolean handle(InputEvent event) {
                InputEvent.Type type = event.getType();
                if (disabled && (type == InputEvent.Type.touchDown || type == InputEvent.Type.touchUp || type == InputEvent.Type.touchDragged)) {
                    if (type == InputEvent.Type.touchUp && disabledTap != null) {
                        disabledTap.execute();
                    }
                    event.stop();
                    return true;
                }
                return false;
            }
        });
        a(style);
        // A button takes touches itself, not only through its children (a table takes them through its children only).
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
    }

    public Button(Drawable up) {
        this(new ButtonStyle(up, null, null));
    }

    public Button(Drawable up, Drawable down) {
        this(new ButtonStyle(up, down, null));
    }

    public Button(Drawable up, Drawable down, Drawable checked) {
        this(new ButtonStyle(up, down, checked));
    }

    public Button(GdxSkin skin, String styleName) {
        this(skin.a(styleName, ButtonStyle.class));
    }

    public Button(Actor child, ButtonStyle style) {
        this(style);
        e(child);
    }

    /** Sets the style; its up drawable becomes the background. */
    public void a(ButtonStyle style) {
        if (style == null) {
            throw new IllegalArgumentException("style cannot be null.");
        }
        this.style = style;
        applyBackground();
    }

    public void setStyle(ButtonStyle style) {
        a(style);
    }

    public ButtonStyle a_() {
        return style;
    }

    /** Called each time the button's state changes. */
    protected void a(ButtonState state) {
    }

    public void e(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        updateState();
    }

    public boolean b_() {
        return checked;
    }

    public boolean isChecked() {
        return b_();
    }

    public void setChecked(boolean checked) {
        e(checked);
    }

    public void f(boolean disabled) {
        this.disabled = disabled;
        updateState();
    }

    public boolean c_() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        f(disabled);
    }

    public void setEnabled(boolean enabled) {
        f(!enabled);
    }

    /** Sets whether a click toggles the checked state. */
    public void g(boolean toggleOnClick) {
        this.toggleOnClick = toggleOnClick;
    }

    public void setPressable(boolean toggleOnClick) {
        g(toggleOnClick);
    }

    /** Runs the action each time the button is clicked. */
    public void setAction(Runnable action) {
        a((Actor.a) action::run);
    }

    /** A game's task (not an engine action) is what a tap on the button runs while it is disabled (CrewHelpView tells why). */
    @Override
    public void a(Action action) {
        if (action instanceof Task) {
            disabledTap = action;
        } else {
            super.a(action);
        }
    }

    /** Sets whether the button fades to half alpha while pressed. */
    public void d(boolean fadeOnPress) {
        this.fadeOnPress = fadeOnPress;
    }

    /** Whether a touch is down on the button and still over it. */
    public boolean isPressed() {
        return clickListener.isOver();
    }

    public boolean Z() {
        return isPressed();
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        updateState();
    }

    private ButtonState currentState() {
        if (disabled) {
            return ButtonState.DISABLED;
        }
        if (isPressed()) {
            return ButtonState.DOWN;
        }
        return checked ? ButtonState.CHECKED : ButtonState.UP;
    }

    private void updateState() {
        ButtonState now = currentState();
        if (now == state) {
            return;
        }
        state = now;
        applyBackground();
        styleState(now);
        a(now);
    }

    /** Applies the style's look for the state; subclasses in this package add their own parts. */
    void styleState(ButtonState state) {
        if (fadeOnPress) {
            s().a = state == ButtonState.DOWN ? 0.5f : 1f;
        }
    }

    private void applyBackground() {
        if (style == null) {
            return;
        }
        Drawable background = null;
        if (state == ButtonState.DISABLED) {
            background = style.disabled;
        } else if (state == ButtonState.DOWN) {
            background = style.down;
        } else if (state == ButtonState.CHECKED) {
            background = style.checked;
        }
        if (background == null) {
            background = style.up;
        }
        if (background != null) {
            a(background);
        }
    }
}
