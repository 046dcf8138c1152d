/*
 * This follower state posts a single move toward a spot beside the leader, with the side chosen
 * from the leader's facing, and then hands over to FOLLOW.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.vw.general.Position;

public class FaceState implements FollowerComponent.FollowerState {
    private final Vector3 scratch = new Vector3();

	@Override
	public void update(EngineSystem system, Entity follower, FollowerComponent component, float dt) {
        float sign = 1f;
        Entity leader = component.leader;

        // Pick the side from the way the leader is facing
        if (leader.getComponent(AnimationState.class).getFacing().direction.isLeft()) {
            // The sign is applied to the x and z arguments of b, so a left-facing leader gives
            // (-1, 0, -1) and any other facing gives (1, 0, 1).
            sign = -1f;
        }

        App.getEventBus().post(new MoveSystem.MoveEvent(follower.getComponent(Position.class), scratch.i(component.leader.getComponent(Position.class)).b(sign, 0f, sign)));
        // The switch happens right after posting, without waiting for the move, so the next update
        // with no delay runs FOLLOW.
        component.state = FollowerComponent.FollowerState.FOLLOW;
	}

	@Override
	public void onEnter(FollowerComponent follower) {
	}
}
