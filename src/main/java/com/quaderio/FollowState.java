/*
 * This follower state keeps a follower moving toward a point offset from its leader. Each update
 * computes that point into scratch and posts an unanimated, map-snapped move when the target has
 * shifted. Once the follower's ActionComponent has no action running, it posts a settling move and
 * drops back to IDLE. computeFollowPoint is also called from IdleState and FollowerComponent. Its
 * offset vectors come from FollowerConfig and are cached in static fields.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.app.AppUtils;
import com.quaderio.vw.config.FollowerConfig;
import com.quaderio.vw.general.Position;

public class FollowState implements FollowerComponent.FollowerState {
    /**
     * FOLLOW is a single shared instance, so every follower uses this vector. It is written by
     * followLeader before finishFollow reads it, so the two calls must stay in that order.
     */
    private final Vector3 scratch = new Vector3();

    @Override
    public void update(EngineSystem system, Entity entity, FollowerComponent follower, float dt) {
        Position anchorPos = follower.leader.getComponent(Position.class);
        Position followerPos = entity.getComponent(Position.class);

        followLeader(follower, anchorPos, followerPos);

        finishFollow(follower, anchorPos, followerPos);
    }

    private void finishFollow(FollowerComponent follower, Position anchorPos, Position followerPos) {
        // Wait for any internal follower behavior to finish
        final ActionComponent actionComponent = follower.getEntity().getComponent(ActionComponent.class);
        // While an action is still running, this update only refreshes the move target and the
        // state stays FOLLOW.
        if (actionComponent.getAction() == null) {
            follower.targetPosition.i(scratch);

            MoveSystem.MoveEvent moveEvent = new MoveSystem.MoveEvent(followerPos, scratch);
            moveEvent.convertToMap = true;
            App.getEventBus().post(moveEvent);
            // handled stays false if MoveSystem returns early, which happens when the target is
            // within 0.001 of the position with no action running, or if no MapComponent is found.
            // In those cases the follower instead targets its own position.
            if (!moveEvent.handled) {
                // Well our macro idle plan failed, our new idle plan will be to stay in place.
                scratch.i(followerPos);
                follower.targetPosition.i(scratch);
                moveEvent = new MoveSystem.MoveEvent(followerPos, scratch);
                moveEvent.convertToMap = true;
                App.getEventBus().post(moveEvent);
                // Try the above macro idle plan again, later.
                follower.delay = 0.5f;
            }
            // IDLE is set in both branches. After the fallback's 0.5 delay,
            // FollowerComponent.update skips the state until that delay has counted down to zero.
            follower.state = FollowerComponent.FollowerState.IDLE;
        }
    }

    private void followLeader(FollowerComponent follower, Position anchorPos, Position followerPos) {
        computeFollowPoint(scratch, follower.getEntity(), anchorPos);
        // A move is posted only when a(scratch, 0.1f) returns false. When it returns true, the
        // previous target stays and no event is sent.
        if (!follower.targetPosition.a(scratch, 0.1f)) {
            follower.targetPosition.i(scratch);
            MoveSystem.MoveEvent moveEvent = new MoveSystem.MoveEvent(followerPos, scratch);
            moveEvent.convertToMap = true;
            moveEvent.animate = false;
            App.getEventBus().post(moveEvent);
        }
    }

    @Override
    public void onEnter(FollowerComponent follower) {
    }

    /**
     * The result starts from the entity's own facing. If its action is a SequenceAction, each
     * AnimationAction inside overrides the result, so the last one wins. An AnimationAction with
     * no direction counts as not left.
     */
    public static boolean isFlipped(Entity currentEntity) {
        boolean result = currentEntity.getComponent(AnimationState.class).getFacing().direction.isLeft();
        ActionComponent actionComponent = currentEntity.getComponent(ActionComponent.class);
        ActionBehavior actionBehavior = actionComponent.getAction();
        if (actionBehavior == null) {
            return result;
        }
        if (actionBehavior instanceof SequenceAction) {
            for (ActionBehavior subAction : ((SequenceAction) actionBehavior).getActions()) {
                if (subAction instanceof AnimationAction) {
                    AnimationAction animationAction = (AnimationAction) subAction;
                    result = (animationAction.getDirection() != null) ? animationAction.getDirection().isLeft() : false;
                }
            }
        }
        return result;
    }

    public static float getFollowOffset(Entity entity) {
        return entity.getComponent(FollowerComponent.class).getOffset();
    }

    /**
     * These are filled on first use and never reloaded, so FollowerConfig is read at most once per
     * side.
     */
    static private Vector3 offsetForward, offsetBackward;

    public static void computeFollowPoint(Vector3 out, Entity e, Position p) {
        out.i(p);

        // The flip comes from the entity owning p, while the offset comes from e. For example,
        // with an offset of 2, a flipped owner passes the left config vector to a and then raises
        // out.z by 2. Otherwise the right vector is used and out.z is lowered by 2.
        boolean isFlipped = FollowState.isFlipped(p.getEntity());
        float offset = FollowState.getFollowOffset(e);
        if (isFlipped) {
            // Forward
            if (offsetForward == null) {
                offsetForward = AppUtils.getConfig(FollowerConfig.class).getLeft();
            }

            out.a(offsetForward);
            out.z = out.z + offset;

        } else {
            // Backwards
            if (offsetBackward == null) {
                offsetBackward = AppUtils.getConfig(FollowerConfig.class).getRight();
            }

            out.a(offsetBackward);
            out.z = out.z - offset;
        }
    }
}
