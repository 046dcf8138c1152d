// Stands in for the engine's scene graph: a listener that turns a touch down and up over its actor into a click.
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class ClickListener extends InputListener {
    private float tapSquareSize = 14;
    private float touchDownX = -1;
    private float touchDownY = -1;
    private int pressedPointer = -1;
    private int pressedButton = -1;
    private int button;
    private boolean pressed;
    private boolean over;
    private boolean cancelled;
    private boolean stopPropagation;

    public ClickListener() {
    }

    public ClickListener(int button) {
        this.button = button;
    }

    @Override
    public boolean a(InputEvent event, float x, float y, int pointer, int button) {
        if (pressed) {
            return false;
        }
        if (pointer == 0 && this.button != -1 && button != -1 && button != this.button) {
            return false;
        }
        pressed = true;
        over = true;
        cancelled = false;
        pressedPointer = pointer;
        pressedButton = button;
        touchDownX = x;
        touchDownY = y;
        if (stopPropagation) {
            event.stop();
        }
        return true;
    }

    @Override
    public void b(InputEvent event, float x, float y, int pointer) {
        if (pointer != pressedPointer || cancelled) {
            return;
        }
        // Only over drops when the touch leaves the actor, so pressed stays set until touch up,
        // whereas libGDX clears pressed here.
        over = isOver(event.getListenerActor(), x, y);
        if (!over) {
            touchDownX = -1;
            touchDownY = -1;
        }
    }

    @Override
    public void b(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer != pressedPointer) {
            return;
        }
        if (!cancelled) {
            boolean touchUpOver = isOver(event.getListenerActor(), x, y);
            if (touchUpOver && pointer == 0 && this.button != -1 && button != -1 && button != this.button) {
                touchUpOver = false;
            }
            // No tap count is kept, unlike libGDX, which counts taps that come within its tap
            // interval before calling clicked.
            if (touchUpOver) {
                clicked(event, x, y);
            }
        }
        // cancelled is left set here, unlike libGDX, which clears it on touch up; the next touch
        // down clears it instead.
        pressed = false;
        over = false;
        pressedPointer = -1;
        pressedButton = -1;
    }

    public void clicked(InputEvent event, float x, float y) {
        b(event, x, y);
    }

    public void b(InputEvent event, float x, float y) {
        clicked();
    }

    public void clicked() {
        a();
    }

    /** The click itself; also called directly to run the listener's click. */
    public void a() {
        onClick();
    }

    public void onClick() {
    }

    public void cancel() {
        if (pressedPointer != -1) {
            cancelled = true;
            pressed = false;
            over = false;
        }
    }

    public boolean isOver(Actor actor, float x, float y) {
        if (actor == null) {
            return false;
        }
        Actor hit = actor.hit(x, y, true);
        if (hit != null && hit.isDescendantOf(actor)) {
            return true;
        }
        return inTapSquare(x, y);
    }

    public boolean inTapSquare(float x, float y) {
        if (touchDownX == -1 && touchDownY == -1) {
            return false;
        }
        return Math.abs(x - touchDownX) < tapSquareSize && Math.abs(y - touchDownY) < tapSquareSize;
    }

    /** When set, a touch that this listener takes stops there and reaches no ancestor's listeners. */
    public void setStopPropagation(boolean stopPropagation) {
        this.stopPropagation = stopPropagation;
    }

    public void a(boolean stopPropagation) {
        setStopPropagation(stopPropagation);
    }

    public void setTapSquareSize(float halfTapSquareSize) {
        tapSquareSize = halfTapSquareSize;
    }

    public boolean isPressed() {
        return pressed;
    }

    public boolean d() {
        return isPressed();
    }

    public boolean isOver() {
        return over && pressed;
    }

    public int getButton() {
        return button;
    }

    public void setButton(int button) {
        this.button = button;
    }

    public int getPressedButton() {
        return pressedButton;
    }

    public int getPressedPointer() {
        return pressedPointer;
    }
}
