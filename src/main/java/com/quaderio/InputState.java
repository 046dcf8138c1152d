/*
 * Turns raw pointer events into gesture callbacks, and touchDown, touchDragged and touchUp share
 * all their tracking state in instance fields. Only pointers 0 and 1 are followed: pointer 0
 * starts a tap or a pan, and pointer 1 landing starts a pinch. touchDragged then reports a pan, or
 * a zoom and a pinch. A tap, long press or fling is decided only in touchUp. The static active
 * flag silences every instance at once.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;

/**
 * Turns raw touches into gestures for its {@link Listener}: taps, long presses, pans, flings, and with two
 * pointers, zooms and pinches. While {@link #active} is set, a widget owns the touch and no gesture is reported.
 */
public class InputState implements InputHandler {
    /** Set while a widget is dragging, so that gestures under it are ignored */
    public static volatile boolean active;

    /**
     * Half-width in pixels of the square a touch must stay inside to remain a tap, also used to
     * tell whether consecutive taps landed together.
     */
    private static final float TAP_SQUARE_SIZE = 20f;
    private static final long TAP_INTERVAL_NANOS = 400_000_000L;
    /**
     * No timer runs, so a press held at least 1.1 s is reported as a long press only when it is
     * released.
     */
    private static final long LONG_PRESS_NANOS = 1_100_000_000L;

    /** Told of the gestures; true means the gesture was handled */
    public interface Listener {
        boolean touchDown(float x, float y, int pointer, int button);

        boolean tap(float x, float y, int count);

        boolean longPress(float x, float y);

        boolean fling(float velocityX, float velocityY, int pointer, int button);

        boolean pan(float x, float y, float deltaX, float deltaY);

        boolean zoom(float initialDistance, float distance);

        /**
         * Receives the tracked vectors themselves, so changing them alters the gesture state.
         */
        boolean pinch(Vector2 initialPointer1, Vector2 pointer1, Vector2 initialPointer2, Vector2 pointer2);
    }

    private final Listener listener;
    private final Vector2 pointer1 = new Vector2(), pointer2 = new Vector2();
    private final Vector2 initialPointer1 = new Vector2(), initialPointer2 = new Vector2();
    private boolean down1, down2;
    private boolean inTapSquare, panning, pinching;
    private float tapX, tapY, lastX, lastY;
    private long downTime, lastMoveTime, lastTapTime;
    private float velocityX, velocityY;
    private int tapCount;
    private float lastTapX, lastTapY;

    public InputState(Listener listener) {
        this.listener = Preconditions.checkNotNull(listener);
    }

    @Override
    public boolean touchDown(long time, int x, int y, int pointer, int button) {
        if (active || pointer > 1) {
            return false;
        }
        final long now = System.nanoTime();
        if (pointer == 0) {
            down1 = true;
            pointer1.set(x, y);
            initialPointer1.set(x, y);
            downTime = now;
            lastMoveTime = now;
            tapX = lastX = x;
            tapY = lastY = y;
            inTapSquare = true;
            panning = false;
            velocityX = velocityY = 0;
        } else {
            down2 = true;
            pointer2.set(x, y);
            initialPointer2.set(x, y);
            // Re-anchors the first pointer at its current place, so the pinch is measured from the
            // moment both pointers are down.
            initialPointer1.set(pointer1);
            inTapSquare = false;
            pinching = true;
        }
        return listener.touchDown(x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(long time, int x, int y, int pointer) {
        // A pointer 1 drag is still accepted after a pinch ends with pointer 0 lifted, because
        // touchUp has moved tracking onto pointer1 and down1.
        if (active || pointer > 1 || (pointer == 0 && !down1) || (pointer == 1 && !down2 && (pinching || !down1))) {
            return false;
        }
        if (pinching) {
            (pointer == 0 ? pointer1 : pointer2).set(x, y);
            // zoom is called first so that both listener methods run even when pinch reports the
            // gesture handled.
            final boolean zoomed = listener.zoom(initialPointer1.c(initialPointer2), pointer1.c(pointer2));
            return listener.pinch(initialPointer1, pointer1, initialPointer2, pointer2) || zoomed;
        }
        pointer1.set(x, y);
        // Leaving the square on either axis ends tap eligibility for the rest of this touch.
        if (inTapSquare && (Math.abs(x - tapX) > TAP_SQUARE_SIZE || Math.abs(y - tapY) > TAP_SQUARE_SIZE)) {
            inTapSquare = false;
        }
        if (inTapSquare) {
            return false;
        }
        panning = true;
        final long now = System.nanoTime();
        // The one-microsecond floor keeps two events with the same timestamp from dividing by
        // zero; for example, 30 px in 15 ms gives 2000 px/s.
        final float seconds = Math.max(1e-6f, (now - lastMoveTime) / 1e9f);
        final float deltaX = x - lastX, deltaY = y - lastY;
        velocityX = deltaX / seconds;
        velocityY = deltaY / seconds;
        lastMoveTime = now;
        lastX = x;
        lastY = y;
        return listener.pan(x, y, deltaX, deltaY);
    }

    @Override
    public boolean touchUp(long time, int x, int y, int pointer) {
        return touchUp(time, x, y, pointer, 0);
    }

    @Override
    public boolean touchUp(long time, int x, int y, int pointer, int button) {
        if (pointer > 1) {
            return false;
        }
        if (pointer == 1) {
            down2 = false;
        } else {
            down1 = false;
        }
        // The down flags are cleared before this check, so a release during a widget drag still
        // keeps them accurate.
        if (active) {
            panning = pinching = false;
            return false;
        }
        if (pinching) {
            // The remaining pointer starts a fresh pan from where it is.
            pinching = false;
            final Vector2 remaining = pointer == 0 ? pointer2 : pointer1;
            pointer1.set(remaining);
            lastX = remaining.x;
            lastY = remaining.y;
            down1 = down1 || down2;
            down2 = false;
            return false;
        }
        final long now = System.nanoTime();
        if (inTapSquare) {
            if (now - downTime >= LONG_PRESS_NANOS) {
                return listener.longPress(x, y);
            }
            // The count restarts unless this tap comes within 0.4 s and 20 px of the previous one;
            // two taps 0.3 s apart on one spot give a count of 2.
            if (now - lastTapTime > TAP_INTERVAL_NANOS || Math.abs(x - lastTapX) > TAP_SQUARE_SIZE || Math.abs(y - lastTapY) > TAP_SQUARE_SIZE) {
                tapCount = 0;
            }
            tapCount++;
            lastTapTime = now;
            lastTapX = x;
            lastTapY = y;
            return listener.tap(x, y, tapCount);
        }
        final boolean wasPanning = panning;
        panning = false;
        // Only a pan whose last move came within 0.4 s of the release flings, and it uses the
        // velocity of that last move alone.
        if (wasPanning && now - lastMoveTime < TAP_INTERVAL_NANOS) {
            return listener.fling(velocityX, velocityY, pointer, button);
        }
        return false;
    }
}
