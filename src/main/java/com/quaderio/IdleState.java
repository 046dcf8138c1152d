/*
 * This follower state waits near the leader and decides on each update whether to follow, step
 * aside, or just turn toward the leader. It compares the follower's position with its computed
 * follow point. Depending on the result, it switches to the shared FOLLOW or FACE state and runs
 * that state at once.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.util.HorizontalDirection;

public class IdleState implements FollowerComponent.FollowerState {
    private final Vector3 delta = new Vector3();
    private final Vector3 target = new Vector3();

    @Override
    public void update(EngineSystem system, Entity entity, FollowerComponent follower, float dt) {
        Entity currentEntity = follower.leader;
        Entity followerEntity = follower.getEntity();
        FollowState.computeFollowPoint(target, followerEntity, currentEntity.getComponent(Position.class));
        delta.i(target).j(entity.getComponent(Position.class));

        // The far threshold grows with the follower's offset. For example, with an offset of 1, a
        // d() of 4 or more switches to FOLLOW, a value below 0.1 switches to FACE, and anything in
        // between stays idle.
        if (delta.d() >= 3.0f + FollowState.getFollowOffset(followerEntity)) {
            // Too far, follow
            follower.state = FollowerComponent.FollowerState.FOLLOW;
            // The new state runs within this same call, so the switch does not wait a frame.
            follower.state.update(system, entity, follower, dt);
        } else if (delta.d() < 0.1f) {
            // Stuck on, face, then follow
            follower.state = FollowerComponent.FollowerState.FACE;
            follower.state.update(system, entity, follower, dt);
        } else if (system.getInput().isActive()) {
            // Face the leader
            playIdleAnimation(entity, currentEntity);

        }
    }

    /**
     * The Idle animation is set only for a LEFT or RIGHT direction that differs from the current
     * facing, so an unchanged facing does not restart it. Any other direction leaves the animation
     * alone.
     */
    private void playIdleAnimation(Entity entity, Entity currentEntity) {
        HorizontalDirection lastDir = VectorUtil.directionBetween(entity.getComponent(Position.class), currentEntity.getComponent(Position.class));
        AnimationState animation = entity.getComponent(AnimationState.class);
        DirectedState state = animation.getFacing();
        if (lastDir == HorizontalDirection.LEFT && !state.equals(DirectedState.forDirection(HorizontalDirection.LEFT))) {
            animation.setState("Idle", DirectedState.forDirection(HorizontalDirection.LEFT), false);
        } else if (lastDir == HorizontalDirection.RIGHT && !state.equals(DirectedState.forDirection(HorizontalDirection.RIGHT))) {
            animation.setState("Idle", DirectedState.forDirection(HorizontalDirection.RIGHT), false);
        }
    }

    @Override
    public void onEnter(FollowerComponent follower) {
    }
}
