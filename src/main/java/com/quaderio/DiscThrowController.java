/*
 * Forwards touches to the DiscSwipeController until a throw is released, then moves the disc along
 * the resolved path and reports it to ThrowListener listeners. On release the ThrowResolver either
 * rejects the swipe, which is reported as onMiss, or returns a path whose duration and catch-depth
 * time are stored. Each update first ticks the swipe controller, then advances elapsed along the
 * path, calling onDiscMoved on each step, onAim when the catch depth is reached and onLanded at
 * the end. Once released is set, the touch methods return early, and nothing here clears it.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Controls movement of disc once released
 */
public class DiscThrowController extends ListenerController<DiscThrowController.ThrowListener> {
    private final DiscSwipeController swipe;

    private float elapsed, endTime, targetTime;
    private boolean released, finished;
    private DiscTrajectory.Path result;
    private float throwPower;
    private boolean targetReached;
    private final Vector3 tempWorld = new Vector3(), discPosition = new Vector3();

    public DiscThrowController(LevelSettings context) {
        super(context);

        swipe = context.swipeController();
        swipe.addListener(createListener());
    }

    /**
     * Starts a touch point from a 2D position
     *
     * @param projection Input point
     */
    public void touchDown(Vector2 projection) {
        // onReleased fires on each touch that reaches the swipe controller.
        if (released) {
            return;
        }

        swipe.touchDown(projection);
        listeners.onReleased();
    }

    /**
     * Drags from a 2D position
     *
     * @param projection Input point
     */
    public void touchDrag(Vector2 projection) {
        if (released) {
            return;
        }

        swipe.touchDrag(projection);
    }

    /**
     * Releases a touch point from a 2D position
     */
    public void touchUp() {
        if (released) {
            return;
        }

        swipe.touchUp();
    }

    @Override
    protected void update(float deltaSeconds) {
        // The swipe controller is ticked first on every update, including after release.
        swipe.tick(deltaSeconds);

        if (released && !finished) {
            float total = elapsed + deltaSeconds;
            // Reaching the catch depth jumps elapsed to endTime, so the same step also finishes
            // the path. With a 2 s duration and a catch time of 0.8 s, the first step whose total
            // reaches 0.8 fires onAim, then onDiscMoved at the end position, then onLanded. A
            // negative targetTime skips the jump, and the path plays through to endTime.
            if (!targetReached && targetTime >= 0 && total >= targetTime) {
                // Move the elapsed pointer to the end to remove all the extra time
                elapsed = endTime;
                total = endTime;
                targetReached = true;
                CatchSettings config = context.config().catching();
                listeners.onAim(result.positionAtZ(config.catchZ()));
            }
            if (total >= endTime) {
                elapsed = endTime;
                finished = true;
                Vector3 loc = tempWorld.i(result.endPosition());
                listeners.onDiscMoved(loc.x, loc.y, loc.z, throwPower);
                listeners.onLanded(loc.x, loc.y, loc.z);
            } else {
                elapsed = total;
                Vector3 locNow = result.positionAt(elapsed);
                discPosition.i(locNow);
                listeners.onDiscMoved(locNow.x, locNow.y, locNow.z, throwPower);
            }
        }
    }

    private DiscSwipeController.DiscSwipeListener createListener() {
        return new DiscSwipeController.DiscSwipeListener() {
            @Override
            public void onUpdate(Vector3 position, float angle) {
                // While dragging, the spin value doubles as throwPower and as the speed passed to
                // onDiscMoved.
                discPosition.i(position);
                throwPower = angle;
                listeners.onDiscMoved(position.x, position.y, position.z, angle);
            }

            @Override
            public void onRelease(Vector3 screenPoint, Vector2 velocity, float angle) {
                // A null result means the swipe was rejected; released stays false, so later
                // touches are still forwarded.
                result = context.throwResolver().resolve(screenPoint, velocity, angle);
                if (result == null) {
                    listeners.onMiss();
                } else {
                    released = true;
                    endTime = result.duration();
                    targetTime = result.timeAtZ(context.config().catching().catchZ());

                    // Listeners get onThrowResolved before the first onDiscMoved at the path
                    // start, with the swipe's spin kept as throwPower for the later steps.
                    Vector3 loc = tempWorld.i(result.startPosition());
                    discPosition.i(loc);
                    throwPower = angle;

                    listeners.onThrowResolved(result);
                    listeners.onDiscMoved(loc.x, loc.y, loc.z, angle);
                }
            }
        };
    }

    public interface ThrowListener {
        public void onReleased();

        public void onLanded(float x, float y, float z);

        public void onAim(Vector3 target);

        public void onThrowResolved(DiscTrajectory.Path result);

        public void onDiscMoved(float x, float y, float z, float angle);

        public void onMiss();
    }

    /**
     * A throw listener of the panels: it is also told of evaluations and of focus, and needs no
     * word of resolved throws or misses.
     */
    public interface Listener extends ThrowListener {
        void onEvaluated(DiscEvaluator.Listener listener);

        void onFocusGained();

        @Override
        default void onThrowResolved(DiscTrajectory.Path result) {
        }

        @Override
        default void onMiss() {
        }
    }
}
