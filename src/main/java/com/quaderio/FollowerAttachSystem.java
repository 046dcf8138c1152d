package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.general.Position;

/** Handles requests for follower entity attaching to anchors */
public class FollowerAttachSystem extends EngineSystem {
    /** Use this event to snap the local player back onto the map */
    public static class SelectEvent extends Event {}

    /**
     * Use this event to request to make an entity follow the leader selected.
     * @see com.quaderio.FollowerComponent
     */
    public static class AttachRequest extends Event {
        public final Entity follower;
        public final AnchorPointSet anchor;
        public final AnchorPoint point;

        /**
         * @param follower
         *            the unit that should start following the anchor.
         * @param anchor
         *            the unit that should be followed.
         * @param point
         *            The AnchorPoint to attach
         * @throws NullPointerException
         *             if any of the parameters are null
         */
        public AttachRequest(Entity follower, AnchorPointSet anchor, AnchorPoint point) {
            super();
            // Rejects a request if any part is null, so handlers can read all three fields without
            // null checks.
            if ((follower == null) || (anchor == null) || (point == null)) {
                throw new NullPointerException("Parameters must not be null");
            }
            this.follower = follower;
            this.anchor = anchor;
            this.point = point;
        }
    }

    public FollowerAttachSystem() {
        super(0);
    }

    @ScreenAnnotations.ThreadedCall(listener = SelectEvent.class)
    private void onSelect() {
        // With no local player there is nothing to snap, so the map is never looked up.
        if (locator.findComponent(LocalPlayer.class) == null) {
            return;
        }
        Position position = locator.findComponent(LocalPlayer.class).getEntity().getComponent(Position.class);
        NavMesh map = locator.findComponent(MapComponent.class).map;
        // Moves the player from its current position to the nearest point on the navigation mesh.
        Vector3 snap = map.snapToMesh(position);
        getEngine().getEventBus().post(new MoveSystem.MoveEvent(position, snap));
    }

    /*
     * Make the follower follow the anchor
     */
    @ScreenAnnotations.ThreadedCall(listener = AttachRequest.class)
    private void onAttachRequest(AttachRequest e) {
        // The last argument is true when input is inactive.
        EntityMovement.moveAlongPath(locator.findComponent(MapComponent.class), e.follower, e.anchor.getEntity(), e.point, !getInput().isActive());
    }
}
