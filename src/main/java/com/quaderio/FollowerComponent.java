package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.vw.general.Position;

/** Marks an Entity as a follower of another Entity */
public class FollowerComponent extends Component.ComponentBase<FollowerComponent> {
    /** The state of the following interaction. */
    public static interface FollowerState {
    	public static final FollowerState IDLE = new IdleState();
    	public static final FollowerState FACE = new FaceState();
    	public static final FollowerState FOLLOW = new FollowState();

        /**
         * Called to update the follower
         * @param system
         * 			    The EngineSystem that triggered the event.
         * @param entity
         * 				The follower Entity.
         * @param follower
         * 				The Component from the follower Entity.
         * @param dt
         * 				The time since last update.
         */
        public void update(EngineSystem system, Entity entity, FollowerComponent follower, float dt);

        /**
         * Called when the leader of this follower detaches.
         */
        public void onEnter(FollowerComponent follower);
    }

    /** The Entity that is being Followed. */
    public Entity leader;
    /**
     * These transient fields are runtime follower state. Movement, the delay and the current state
     * are kept here, not persisted. A follower starts idle until it is anchored.
     */
    public transient Vector3 targetPosition;
    public transient float delay;
    public transient FollowerState state = FollowerState.IDLE;
    /**
     * Added to or subtracted from z in the follow point, depending on which way the leader faces.
     */
    private float offset;
    private transient boolean initialized;

    public float getOffset() {
        return offset;
    }

    /*
     * Update the follower state for this component
     */
    public void update(EngineSystem system, Entity follower, FollowerComponent component, float dt) {
        // Runs once. Unless already attached to an anchor, the follower is placed at its follow
        // point.
        if (!initialized) {
            Vector3 point = new Vector3();
            FollowState.computeFollowPoint(point, component.getEntity(), leader.getComponent(Position.class));
            // Assumes the entity has an AnchorAttachment. A null anchor means the follower is free
            // to be placed.
            boolean attached = component.getComponent(AnchorAttachment.class).getAnchor() != null;
            if (!attached) {
                Position followerPos = component.getComponent(Position.class);
                followerPos.i(point);
            }
            initialized = true;
        }

        // The delay counts down and never goes below 0. States only run once it reaches 0. For
        // example, a delay of 0.5 at dt 0.2 gives 0.3.
        component.delay = Math.max(0, component.delay - dt);
        if (component.delay == 0f) {
            state.update(system, follower, component, dt);
        }
    }
}
