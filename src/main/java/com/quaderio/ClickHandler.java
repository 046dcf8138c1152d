package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.quaderio.util.Direction;

/**
 * Turns the touches on its actor into gestures: touch down (b), touch up (c), tap, pan and fling.
 */
public class ClickHandler extends InputListener {
    private final float halfTapSquareSize;
    private final long tapCountIntervalNanos;
    private final long maxFlingDelayNanos;

    private boolean horizontal = true;
    private boolean vertical = true;

    private int pressedPointer = -1;
    private boolean panning;
    private float downX, downY;
    private float lastX, lastY;
    private long downTime;
    private long lastDragTime;
    private float velocityX, velocityY;
    private long lastTapTime;
    private int tapCount;

    public ClickHandler() {
        this(20, 0.4f, 1.1f, 0.15f);
    }

    public ClickHandler(float halfTapSquareSize, float tapCountInterval, float longPressDuration, float maxFlingDelay) {
        this.halfTapSquareSize = halfTapSquareSize;
        this.tapCountIntervalNanos = (long) (tapCountInterval * 1000000000L);
        this.maxFlingDelayNanos = (long) (maxFlingDelay * 1000000000L);
    }

    /**
     * A listener that runs the task on a swipe in the given direction.
     */
    public static ClickHandler swipe(final Direction direction, final Action task) {
        return SwipeListeners.createSwipeListener(swiped -> {
            if (swiped == direction) {
                Action.Functions.run(task);
            }
        });
    }

    /**
     * A listener that runs the task on a tap.
     */
    public static ClickHandler click(final Action task) {
        return a(task, null, null);
    }

    /**
     * A listener that runs onTap on a tap, onDown on each touch down and onUp on each touch up; any
     * of them may be null.
     */
    public static ClickHandler a(final Action onTap, final Action onDown, final Action onUp) {
        return new ClickHandler() {
            @Override
            public void onClick() {
                Action.Functions.run(onTap);
            }

            @Override
            public void b(InputEvent event, float x, float y, int pointer, int button) {
                Action.Functions.run(onDown);
            }

            @Override
            public void c(InputEvent event, float x, float y, int pointer, int button) {
                Action.Functions.run(onUp);
            }
        };
    }

    /**
     * Sets which axes pans and flings report; a disabled axis always reports zero.
     */
    public void setAxesEnabled(boolean horizontal, boolean vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public boolean handle(InputEvent event) {
        if (event.getType() == null || event.getListenerActor() == null) {
            return false;
        }
        final Vector2 local = new Vector2();
        switch (event.getType()) {
            case touchDown: {
                if (pressedPointer != -1) {
                    return false;
                }
                event.toCoordinates(event.getListenerActor(), local);
                pressedPointer = event.getPointer();
                panning = false;
                downX = lastX = local.x;
                downY = lastY = local.y;
                downTime = lastDragTime = System.nanoTime();
                velocityX = velocityY = 0;
                b(event, local.x, local.y, event.getPointer(), event.getButton());
                return true;
            }
            case touchDragged: {
                if (event.getPointer() != pressedPointer) {
                    return false;
                }
                event.toCoordinates(event.getListenerActor(), local);
                if (!panning && (Math.abs(local.x - downX) > halfTapSquareSize || Math.abs(local.y - downY) > halfTapSquareSize)) {
                    panning = true;
                }
                if (panning) {
                    final long now = System.nanoTime();
                    final float deltaX = horizontal ? local.x - lastX : 0;
                    final float deltaY = vertical ? local.y - lastY : 0;
                    final float seconds = Math.max((now - lastDragTime) / 1000000000f, 0.001f);
                    velocityX = deltaX / seconds;
                    velocityY = deltaY / seconds;
                    lastDragTime = now;
                    lastX = local.x;
                    lastY = local.y;
                    a(event, local.x, local.y, deltaX, deltaY);
                }
                return true;
            }
            case touchUp: {
                if (event.getPointer() != pressedPointer) {
                    return false;
                }
                event.toCoordinates(event.getListenerActor(), local);
                pressedPointer = -1;
                c(event, local.x, local.y, event.getPointer(), event.getButton());
                final long now = System.nanoTime();
                if (panning) {
                    if (now - lastDragTime < maxFlingDelayNanos) {
                        a(event, velocityX, velocityY, event.getButton());
                    }
                } else if (Math.abs(local.x - downX) <= halfTapSquareSize && Math.abs(local.y - downY) <= halfTapSquareSize) {
                    tapCount = now - lastTapTime < tapCountIntervalNanos ? tapCount + 1 : 1;
                    lastTapTime = now;
                    tap(event, local.x, local.y, tapCount, event.getButton());
                }
                panning = false;
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Touch down on the actor.
     */
    @Override
    public void b(InputEvent event, float x, float y, int pointer, int button) {
    }

    /**
     * Touch up of the pointer that went down on the actor.
     */
    public void c(InputEvent event, float x, float y, int pointer, int button) {
    }

    /**
     * A touch that went up without leaving the tap square; count is the number of taps in a row.
     */
    public void tap(InputEvent event, float x, float y, int count, int button) {
        onClick();
    }

    public void onClick() {
    }

    /**
     * A drag beyond the tap square, with the movement since the last one.
     */
    public void a(InputEvent event, float x, float y, float deltaX, float deltaY) {
        pan(event, x, y, deltaX, deltaY);
    }

    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
        onTouch(event, x, y, deltaX, deltaY);
    }

    public void onTouch(InputEvent event, float x, float y, float amountX, float amountY) {
    }

    /**
     * A pan released while still moving, with its velocity in units per second.
     */
    public void a(InputEvent event, float velocityX, float velocityY, int button) {
    }
}
