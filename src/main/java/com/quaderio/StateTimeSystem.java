package com.quaderio;

/**
 * Increments the state time for all entities using the AnimationState component.
 */
public class StateTimeSystem extends BaseSystem {

    public StateTimeSystem() {
        // Priority -1000 with AnimationState as the required component.
        super(-1000, AnimationState.class);
    }

    @Override
    public void update(float delta) {
        for (int i = 0, end = entities.size; i < end; i++) {
            final Entity entity = entities.get(i);
            // Every entity here has AnimationState, so the field is assumed non-null.
            entity.animationState.addTime(delta);
        }
    }
}
