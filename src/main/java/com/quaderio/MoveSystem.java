/*
 * Posted MoveEvents become EntityMovement.moveTo calls on the map found through the locator, and
 * the outcome is written back into the event's handled flag. FollowState and DragMoveSystem read
 * handled right after posting.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.vw.general.Position;

/** Moves entities across the map in response to a movement event */
public class MoveSystem extends EngineSystem {

    /**
     * A target has been placed for an entity to navigate toward.
     */
    public static class MoveEvent extends Event {
        public final Position position;
        public final float x, y, z;
        /**
         * This is forwarded to moveTo. FollowState clears it for its tracking moves.
         */
        public boolean animate = true;
        /**
         * When set, the end point is passed through the map's snapToMesh before the move.
         */
        public boolean convertToMap;
        /**
         * Only the subscriber writes this. It stays false when the event is skipped or no
         * MapComponent exists.
         */
        public boolean handled;

        /**
         * @throws NullPointerException
         *             if position is null
         */
        public MoveEvent(Position position, float x, float y, float z) {
            super();
            if (position == null) {
                throw new NullPointerException("Position must not be null");
            }
            this.position = position;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public MoveEvent(Position position, Vector3 currentPoint) {
            this(position, currentPoint.x, currentPoint.y, currentPoint.z);
        }
    }

    public MoveSystem() {
        super(0);
    }

    @Override
    public void initialize() {
        getEngine().getEventBus().subscribe(this, MoveEvent.class, (e) -> {
            Vector3 endPoint = new Vector3(e.x, e.y, e.z);
            // A move whose end point is within 0.001 of the current position is skipped only when
            // no action is running. With an action running, the same point still reaches moveTo.
            if (endPoint.a(e.position, 0.001f) && e.position.getComponent(ActionComponent.class).getAction() == null) {
                return;
            }
            MapComponent map = locator.findComponent(MapComponent.class);

            if (map != null) {
                if (e.convertToMap) {
                    endPoint = map.map.snapToMesh(endPoint);
                }
                // The last argument is the inverse of the input's active flag, as in
                // FollowerAttachSystem.
                e.handled = EntityMovement.moveTo(map, e.position.getEntity(), endPoint.x, endPoint.y,
                        endPoint.z, true, e.animate, !getInput().isActive());
            }
        });
    }

    @Override
    public void update(float dt) {
        // Nothing to be done here.
    }
}
