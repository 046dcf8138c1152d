package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.general.Position;

/** Waits for an Entity with AnchorPoints to be tapped. Then requests that the player be attached to the AnchorPoint */
public class AnchorSelectSystem extends EngineSystem {
    /** The time in ms after which the same anchor may be attached to again. */
    private long nextAttachTime;
    /** The ID of the Entity this last attached to. */
    private String lastAnchorId;

    /**
     * Set by InputLock and cleared by UnlockEvent. While it is set, taps on anchors are ignored.
     */
    private boolean inputLocked;

    /** Set by TutorialStartEvent and cleared by TutorialEndEvent. */
    private boolean tutorialActive;

    public AnchorSelectSystem() {
        super(0, LocalPlayer.class);
    }

    @ScreenAnnotations.ThreadedCall(listener = TutorialStartEvent.class)
    private void onPause() {
        // While a tutorial runs, anchor taps are ignored.
        tutorialActive = true;
    }

    @ScreenAnnotations.ThreadedCall(listener = TutorialEndEvent.class)
    private void onResume() {
        tutorialActive = false;
    }

    /**
     * Responds to an entity with AnchorPoints being touched and sends out an attach or move request if applicable.
     *
     * @param e
     *            the TapEvent containing the entity tapped.
     */
    @ScreenAnnotations.ThreadedCall(listener = TapSystem.TapEvent.class)
    private void onAnchorTouch(TapSystem.TapEvent e) {
        // The local player's Entity, which is the one to attach.
        Entity leader = entities.d();
        // The leader is read before these checks, but it is only used after them.
        if (tutorialActive || inputLocked) {
            return;
        }

        if (PopupScreens.isPopupShowing()) {
            return; // Nothing can be done when a window is open
        }

        if (leader != null && e.entity.hasComponent(AnchorPointSet.class)) {
            // The same anchor may only be re-tapped after the 2000 ms cooldown. A different anchor
            // is accepted right away.
            if (!e.entity.id.equals(lastAnchorId) || (App.getStartTime() > nextAttachTime)) {
                Position followerPosition = leader.getComponent(Position.class);
                // A free point is chosen by distance from the leader's current position.
                AnchorPoint point = AnchorPointSet.findNearestFreeAnchorPoint(followerPosition, e.entity);
                if (point != null) {
                    App.getEventBus().post(new FollowerAttachSystem.AttachRequest(entities.d(), e.entity.getComponent(AnchorPointSet.class), point));
                } else {
                    // With no free point, the leader walks to the mesh point nearest the anchor
                    // instead of attaching.
                    Vector3 anchorPosition = e.entity.getComponent(Position.class);

                    NavMesh map = locator.findComponent(MapComponent.class).map;
                    Vector3 moveTo = map.snapToMesh(anchorPosition);
                    App.getEventBus().post(new MoveSystem.MoveEvent(followerPosition, moveTo.x, moveTo.y, moveTo.z));
                }
                App.getEventBus().post(TrackEventFactory.create(leader));
                // Marks the tap as consumed, for either an attach or a move.
                e.handled = true;

                // Starts the cooldown for this anchor. For example, a start time of 10000 gives
                // 12000.
                nextAttachTime = App.getStartTime() + 2000L;
                lastAnchorId = e.entity.id;
            }
        }
    }

    @Override
    public void update(float dt) {
        // Doing nothing
    }

    @ScreenAnnotations.ThreadedCall(listener = LockEvents.UnlockEvent.class)
    private void onUnlock() {
        inputLocked = false;
    }

    @ScreenAnnotations.ThreadedCall(listener = InputLock.class)
    private void onLock() {
        inputLocked = true;
    }
}
