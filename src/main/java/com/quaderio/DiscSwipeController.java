/*
 * Tracks a single touch and turns it into disc positions, a drag speed and a spin value for
 * DiscSwipeListener listeners. touchDown, touchDrag and touchUp must come in that order, because
 * each throws IllegalStateException otherwise. Drags are buffered and only turned into a speed on
 * the next update or on touchUp. The spin comes from an AngleTracker created anew for each touch.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Controls disc positioning and angle based on touch position
 */
public class DiscSwipeController extends ListenerController<DiscSwipeController.DiscSwipeListener> {
    private final Vector2 dragVector = new Vector2();
    private final Vector2 dragSpeed = new Vector2();
    private final Vector2 lastPosition = new Vector2();
    private final Vector3 worldPosition = new Vector3();
    private final Vector2 currentPosition = new Vector2();
    /**
     * Seconds since touchDown, advanced in update; dragTime and lastTotal are readings of this
     * clock.
     */
    private float elapsed;
    private float lastTotal;
    private float dragTime;
    private boolean touching;
    private boolean dragPending;
    private AngleTracker angleTracker;
    private float angle;

    /**
     * Constructor
     *
     * @param context Level settings
     */
    public DiscSwipeController(LevelSettings context) {
        super(context);
    }

    public void touchDown(Vector2 position) {
        if (touching) {
            throw new IllegalStateException();
        }
        elapsed = 0f;
        lastPosition.f(position);
        lastTotal = 0f;
        currentPosition.f(position);
        dragTime = 0f;
        dragSpeed.f(0, 0);
        // A new tracker for each touch keeps accumulated angle from carrying over from one touch
        // to the next.
        angleTracker = context.createAngleTracker();
        touching = true;
        emitTouchAngle(position);
    }

    public void touchDrag(Vector2 position) {
        if (!touching) {
            throw new IllegalStateException();
        }

        currentPosition.f(position);
        dragTime = elapsed;
        dragPending = true;
        emitTouchAngle(position);
    }

    public void touchUp() {
        if (!touching) {
            throw new IllegalStateException();
        }

        touching = false;
        // The pending drag is applied before release so that dragSpeed includes the final
        // movement; worldPosition is then rebuilt from lastPosition at the rest depth.
        applyPendingDrag();
        worldPosition.i(lastPosition.x, lastPosition.y, context.config().disc().getRestDepth());
        listeners.onRelease(worldPosition, dragSpeed, angle);
    }

    @Override
    protected void update(float deltaSeconds) {
        elapsed += deltaSeconds;

        // Once a tracker exists, decay runs on every update, whether or not a touch is down.
        if (angleTracker != null) {
            angleTracker.decay(deltaSeconds);
        }

        // Apply a pending drag first; the angle is only emitted here when no drag was applied
        if (!applyPendingDrag() && touching) {
            emitAngle();
        }
    }

    /**
     * Emits the current angle to listeners
     */
    private void emitAngle() {
        angle = angleTracker.computeSpin(lastPosition);
        listeners.onUpdate(worldPosition, angle);
    }

    private void emitTouchAngle(Vector2 position) {
        angle = angleTracker.computeSpin(position);
        worldPosition.i(position.x, position.y, context.config().disc().getRestDepth());
        listeners.onUpdate(worldPosition, angle);
    }

    /**
     * Speed is measured over the time between this drag and the previously applied one: dragTime
     * 0.5 and lastTotal 0.4 give a 0.1 s interval. Two drags at the same elapsed time give zero
     * speed instead.
     */
    private boolean applyPendingDrag() {
        // Compute speed from last time there was a drag action processed
        if (dragPending) {
            dragVector.f(currentPosition).g(lastPosition);
            float elapsed = dragTime - lastTotal;
            if (elapsed == 0) {
                dragSpeed.f(0, 0);
            } else {
                dragSpeed.f(dragVector).b(elapsed);
            }

            // lastTotal moves to this drag's time, so the next speed covers only later movement.
            lastTotal = dragTime;
            lastPosition.f(currentPosition);
            dragPending = false;
            return true;
        }
        return false;
    }

    public interface DiscSwipeListener {
        void onUpdate(Vector3 position, float angleDegrees);

        void onRelease(Vector3 position, Vector2 dragVector, float angleDegrees);
    }
}
