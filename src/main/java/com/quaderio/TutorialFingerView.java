/*
 * Drives at most one animated tutorial finger in response to finger events posted to the atlas
 * registry, with which the view registers through PopupReadiness on attach and unregisters on
 * detach. A ShowFingerEvent creates the finger and records its key. The swipe, hold, tap-demo,
 * release and trail handlers then act on that finger and throw IllegalStateException if none
 * exists. The release, swipe-release, tap and trail handlers drop the reference once their work is
 * queued, so the old actor runs out its own actions and the next ShowFingerEvent builds a fresh
 * finger. Keys become screen points by projecting them through the lane layout.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.play.game.tutorial.finger.AnimatedTutorialFinger;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;

public class TutorialFingerView extends BaseView {
    private final static Interpolation FINGER_EASE = Interpolation.n;
    private final static Interpolation SWIPE_EASE = Interpolation.n;
    private final static Interpolation SWIPE_LEFT_OFFSET = Interpolation.l;

    private final Log log = new Log(getClass());
    /**
     * Scratch vector shared by fingerX and fingerY; each call overwrites it and copies one
     * component out before returning.
     */
    private final Vector3 tmpVector = new Vector3();

    /**
     * Key from the latest ShowFingerEvent; swipe targets are this key plus the direction's signum,
     * e.g. key 2 with a signum of -1 targets key 1.
     */
    private int fingerKey;

    /**
     * Null when no finger is active; handlers that drop it leave the old actor running whatever
     * actions were queued on it.
     */
    private AnimatedTutorialFinger finger;

    public TutorialFingerView(GameContext context) {
        super(context);

        setTouchable(Touchable.disabled);
    }

    @Override
    protected void onAttached() {
        super.onAttached();
        PopupReadiness.register(gameContext.getAtlasRegistry(), this);
    }

    @Override
    protected void onDetached() {
        super.onDetached();
        gameContext.getAtlasRegistry().unregister(this);
    }

    /**
     * Returns a new array holding a step that runs FingerHideTask, then one compound step built
     * from the move to toKey's projected point and a pause; callers append their own steps after
     * these.
     */
    private Array<Action> buildSwipeTracks(int toKey) {
        final Array<Action> actions = new Array<>();

        final Actions.Base hideFinger = Actions.a(FingerHideTask.create(finger));
        // Move to the key swipe position
        final float x = fingerX(toKey);
        final float y = fingerY(toKey);
        final Actions.Base moveFinger = Actions.b(x, y, 0.3f, SWIPE_EASE);
        final Actions.Base waitAtSwipe = Actions.a(0.1f, Actions.b(0.3f, FINGER_EASE));

        actions.add(hideFinger);
        actions.add(Actions.a(0.35f, Actions.a(moveFinger, waitAtSwipe)));

        return actions;
    }

    private float fingerX(int key) {
        // The half offset places the point midway between key and key + 1 before projection, e.g.
        // key 2 projects (2.5, 0, 0).
        tmpVector.set(0.5f + key, 0f, 0f);
        gameContext.getLaneLayout().project(tmpVector);
        return tmpVector.x;
    }

    private float fingerY(int key) {
        tmpVector.set(0.5f + key, 0f, 0f);
        gameContext.getLaneLayout().project(tmpVector);
        return tmpVector.y;
    }

    @ScreenAnnotations.ThreadedCall(event = SwipeFingerEvent.class)
    private void demoSwipe(SwipeFingerEvent e) {
        log.verboseFormat("Demo-swiping the tutorial finger, direction=%s", e.direction);

        if (finger == null) {
            throw new IllegalStateException();
        }

        final Array<Action> swipeActions = buildSwipeTracks(fingerKey + e.direction.signum);

        final Array<Action> demoSwipeActions = new Array<>(swipeActions);
        final Actions.Base showFinger = Actions.a(FingerWaveTask.create(finger));
        final Actions.Base returnFinger = Actions.d(fingerX(fingerKey), fingerY(fingerKey));
        final Actions.Base pauseAtReturn = Actions.a(0.1f, Actions.a(0.2f, Interpolation.p));
        final Actions.Base hideFinger = Actions.b(0.25f);

        demoSwipeActions.add(showFinger);
        demoSwipeActions.add(returnFinger);
        demoSwipeActions.add(pauseAtReturn);
        demoSwipeActions.add(hideFinger);

        // Dropping earlier queued actions keeps an older sequence from running alongside this one.
        finger.clearActions();
        finger.addAction(Actions.a(Actions.a(demoSwipeActions)));
    }

    /**
     * Both TapDemoFingerEvent and HoldFingerEvent land here, and both just loop the existing
     * finger.
     */
    @ScreenAnnotations.ThreadedHandler(listeners = {TapDemoFingerEvent.class, HoldFingerEvent.class})
    private void attachComponents() {
        log.verbose("Demo-tapping the tutorial finger");

        if (finger == null) {
            throw new IllegalStateException();
        }

        finger.loop();
    }

    @ScreenAnnotations.ThreadedCall(event = ReleaseFingerEvent.class)
    private void releaseFinger(ReleaseFingerEvent e) {
        log.verbose("Releasing the finger");

        if (finger == null) {
            throw new IllegalStateException();
        }
        finger.release();
        finger.attachComponents();
        finger = null;
    }

    @ScreenAnnotations.ThreadedCall(event = ShowFingerEvent.class)
    private void showFinger(ShowFingerEvent e) {
        log.verboseFormat("Showing the tutorial finger, key=%d", e.key);

        // A finger that already exists is neither moved nor recreated; only fingerKey changes
        // below.
        if (finger == null) {
            finger = new AnimatedTutorialFinger(gameContext);
            // Build the new finger at the initial position
            finger.setPosition(fingerX(e.key), fingerY(e.key));
            finger.fadeOut();
            addActor(finger);
        }

        fingerKey = e.key;
    }

    @ScreenAnnotations.ThreadedCall(event = SwipeReleaseEvent.class)
    private void swipeRelease(SwipeReleaseEvent e) {
        log.verboseFormat("Swiping the tutorial finger, direction=%s", e.direction);

        if (finger == null) {
            throw new IllegalStateException();
        }

        final Array<Action> swipeActions = buildSwipeTracks(fingerKey + e.direction.signum);
        swipeActions.add(Actions.c());

        finger.clearActions();
        finger.addAction(Actions.a(swipeActions));
        // The reference is dropped right away while the queued swipe still runs on the actor.
        finger = null;
    }

    @ScreenAnnotations.ThreadedCall(event = TapFingerEvent.class)
    private void tapFinger(TapFingerEvent e) {
        log.verboseFormat("Tapping the tutorial finger, view=%s", finger);

        // Unlike the other handlers, a missing finger is ignored here instead of throwing.
        if (finger != null) {
            finger.detachComponents();
            finger.attachComponents();
            finger = null;
        }
    }

    @ScreenAnnotations.ThreadedCall(event = TrailFingerEvent.class)
    private void trailFinger(TrailFingerEvent e) {
        log.verbose("Trailing the tutorial finger");

        if (finger == null) {
            throw new IllegalStateException();
        }

        finger.clearActions();
        finger.detachComponents();

        // The trail needs at least one point; an empty array throws ArrayIndexOutOfBoundsException
        // here.
        long current = e.trail[0].time;
        int offsetKey = e.trail[0].key;

        // Adds one step per lane change and skips points on the same key; current stays at the
        // first point's time, so each delay counts from the start of the trail. Example: times 0,
        // 500, 1000 ms on keys 2, 2, 3 add one step, with a duration of 1.0 and a first argument
        // of 0.85.
        for (int i = 1, len = e.trail.length; i < len; i++) {
            final int playerKey = e.trail[i].key;
            if (playerKey != offsetKey) {
                final float duration = (float) (e.trail[i].time - current) / 1000f;
                // Becomes negative when the lane change comes less than 150 ms after the first
                // point.
                final float movementDuration = duration - 0.15f;
                final float x = fingerX(playerKey);
                final float y = fingerY(playerKey);
                finger.addAction(Actions.a(movementDuration, Actions.b(x, y, 0.3f, SWIPE_LEFT_OFFSET)));
                offsetKey = playerKey;
            }
        }
        final float duration = (float) (e.trail[e.trail.length - 1].time - e.trail[0].time) / 1000f;
        // The lambda captures a local because the field is set to null below, before the callback
        // can run.
        final AnimatedTutorialFinger theFinger = finger;
        finger.addAction(Actions.a(
                duration,
                () -> {
                    theFinger.release();
                    theFinger.attachComponents();
                }));
        finger = null;
    }
}
