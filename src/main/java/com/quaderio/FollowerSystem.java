package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.general.Position;

/** Handles following behavior for an entity. */
public class FollowerSystem extends EngineSystem {
    /** Marks an Entity as a leader that can have followers Entities that will follow it. */
    public static class FollowerAnchor extends Component.ComponentBase<FollowerAnchor> {
        private String entityId;

        /**
         * Mark the target entity as the FollowerAnchor.
         *
         * @param entityId
         *            the entityId of the entity that will be the FollowerAnchor
         * @throws NullPointerException
         *             if the passed Id is null.
         */
        public FollowerAnchor(final String entityId) {
            setEntityId(entityId);
        }

        /** @return the Id of the entity. */
        public String getEntityId() {
            return entityId;
        }

        /**
         * Sets the Id of the anchored Entity.
         *
         * @param entId
         *            the new Id of the Entity that will be set as the anchor, cannot be null.
         * @throws NullPointerException
         *             if entityId is null.
         */
        public void setEntityId(final String entId) {
            // A null id is rejected so that lookups by this id always get a real key.
            if (entId == null) {
                throw new NullPointerException("FollowerAnchor Id must not be null");
            }
            this.entityId = entId;
        }
    }

    /**
     * Waits until the follower is given an anchor point, then switches to anchored.
     */
    class AttachingState implements FollowerComponent.FollowerState {
        private AttachingState() {
        }

        @Override
        public void update(EngineSystem system, Entity follower, FollowerComponent component, float dt) {
            if (component.getComponent(AnchorAttachment.class).getAnchorPoint() != null) {
                component.state = new AnchoredState();
            }
        }

        @Override
        public void onEnter(FollowerComponent follower) {
        }
    }

    class AnchoredState implements FollowerComponent.FollowerState {
        private AnchoredState() {
        }

        @Override
        public void update(EngineSystem system, Entity follower, FollowerComponent component, float dt) {
            // While anchored, the follower is pinned each frame to the anchor's position plus its
            // point offset.
            AnchorPointSet anchor = component.getComponent(AnchorAttachment.class).getAnchor();
            if (anchor != null) {
                Position followerPosition = component.getComponent(Position.class);
                Position anchorPos = anchor.getComponent(Position.class);
                AnchorAttachment attachment = component.getComponent(AnchorAttachment.class);
                followerPosition.i(anchorPos).a(attachment.getAnchorPoint().position);
            }
        }

        @Override
        public void onEnter(FollowerComponent follower) {
            // Runs when the leader detaches. The follower snaps to the mesh, drops its attachment,
            // and walks there.
            Position position = follower.getComponent(Position.class);
            NavMesh map = locator.findComponent(MapComponent.class).map;
            Vector3 snap = map.snapToMesh(position);

            AnchorAttachment attachment = follower.getComponent(AnchorAttachment.class);
            // The attachment is released before the move is posted. The position is read before
            // that and not changed by it.
            attachment.detach();

            MoveSystem.MoveEvent moveEvent = new MoveSystem.MoveEvent(position, snap);
            getEngine().getEventBus().post(moveEvent);
            follower.state = new ReleasingState();
        }
    }

    class ReleasingState implements FollowerComponent.FollowerState {
        private ReleasingState() {
        }

        @Override
        public void update(EngineSystem system, Entity follower, FollowerComponent component, float dt) {
            // Releasing lasts one update, then the follower returns to a new idle state.
            component.state = new IdleState();
        }

        @Override
        public void onEnter(FollowerComponent follower) {
        }
    }

    public FollowerSystem() {
        super(0, FollowerComponent.class);
    }

    /*
     * Attach to another entity that is a an Attachment point, if it isn't attached already.
     */
    @Override
    protected void onAdded(Entity follower) {
        FollowerComponent followerComponent = follower.getComponent(FollowerComponent.class);
        // Assumes the leader has an AnchorAttachment. A null anchor means the leader is not
        // anchored.
        final AnchorPointSet anchor = followerComponent.leader.getComponent(AnchorAttachment.class).getAnchor();
        AnchorPoint anchorPoint = follower.getComponent(AnchorAttachment.class).getAnchorPoint();

        // Only when the leader is anchored and this follower is not attached yet
        if ((anchor != null) && (anchorPoint == null)) {
            FollowerAnchor followerAnchor = anchor.getComponent(FollowerAnchor.class);

            // Attach to a FollowerAnchor point
            if (followerAnchor != null) {
                // If a FollowerAnchor id does not resolve to an entity, the anchor setup is
                // inconsistent, so this fails loudly.
                Entity followerAnchorEntity = locator.findEntity(followerAnchor.getEntityId());
                if (followerAnchorEntity == null) {
                    throw new IllegalStateException("FollowerAnchorEntity not found");
                }

                AnchorPointSet followerAnchorPointset = followerAnchorEntity.getComponent(AnchorPointSet.class);

                // Takes the first free point and attaches to it, so the next follower gets another.
                // When there is none, only an error is logged and the follower is not placed.
                Array<AnchorPoint> free = followerAnchorPointset.getFreeAnchorPoints();
                anchorPoint = free.size > 0 ? free.d() : null;
                if (anchorPoint == null) {
                    Log.logError("No empty AnchorPoint found");
                } else {
                    Position followerPosition = followerComponent.getComponent(Position.class);
                    Position followerAnchorPosition = followerAnchorPointset.getComponent(Position.class);
                    followerPosition.i(followerAnchorPosition).a(anchorPoint.position);
                    follower.getComponent(AnchorAttachment.class).attach(followerAnchorPointset, anchorPoint);
                }

            }
        }

        // Update animation
        if (anchorPoint != null) {
            AnimationState state = followerComponent.getComponent(AnimationState.class);
            // Plays the animation keyed by the point, so the follower shows the pose of the point
            // it occupies.
            state.setState(anchorPoint.getKey(), anchorPoint.kind, true);

            // Start up the state machine.
            followerComponent.state = new AnchoredState();
        }

    }

    /*
     * Send the followers of a newly attached leader to its FollowerAnchor.
     */
    @ScreenAnnotations.ThreadedCall(listener = AnchorAttachment.AttachEvent.class)
    private void onFollowAttach(AnchorAttachment.AttachEvent e) {
        AnchorPointSet anchor = e.attachment.getAnchor(); // The anchor the leader attached to
        FollowerAnchor follower = anchor.getComponent(FollowerAnchor.class);

        if (follower != null) {
            String entId = follower.getEntityId();
            // An id that resolves to nothing throws, rather than silently leaving followers
            // behind.
            Entity lead = locator.findEntity(entId);
            if (lead == null) {
                throw new NullPointerException("Entity is null, for Id=" + entId);
            }
            AnchorPointSet leadAnchor = lead.getComponent(AnchorPointSet.class);
            if (leadAnchor == null) {
                throw new IllegalStateException("FollowerAnchor is not an Anchor");
            }
            // This free list is read once. Every matching follower is sent to vacant.c(0), the
            // same first point.
            Array<AnchorPoint> vacant = leadAnchor.getFreeAnchorPoints();

            // Send every follower of this leader to the first free point
            if (follower != null) {
                Entity requestingEntity = e.attachment.getEntity();
                for (Entity followerEntity : entities) {
                    FollowerComponent followerComponent = followerEntity.getComponent(FollowerComponent.class);

                    if (followerComponent.leader == requestingEntity) {
                        // When no point is free, that follower keeps its state and only an error
                        // is logged.
                        if (vacant.size == 0) {
                            Log.logError("Trying to attach to FollowerAnchor, but all points are taken");
                            continue;
                        }
                        // The follower switches to attaching before the request, so it waits until
                        // a point is actually assigned.
                        followerComponent.state = new AttachingState();
                        getEngine().getEventBus().post(
                                new com.quaderio.FollowerAttachSystem.AttachRequest(followerEntity, leadAnchor, vacant.c(0)));
                    }
                }
            }
        }
    }

    /*
     * Release all followers when their leader detaches.
     */
    @ScreenAnnotations.ThreadedCall(listener = AnchorAttachment.DetachEvent.class)
    private void onFollowDetach(AnchorAttachment.DetachEvent e) {
        Entity leadEntity = e.attachment.getEntity();
        for (Entity followerEntity : entities) {
            FollowerComponent followerComponent = followerEntity.getComponent(FollowerComponent.class);

            if (followerComponent.leader == leadEntity && followerComponent.state != null) {
                // Each follower of the detaching leader runs onEnter of its current state. Only
                // the anchored state reacts.
                followerComponent.state.onEnter(followerComponent);
            }
        }
    }
}
