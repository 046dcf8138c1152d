/*
 * Each frame, this system passes every entity with a FollowerComponent to that component's update.
 * The component counts down its delay and runs its current state.
 */
package com.quaderio;

/** Updates all followers. */
public class FollowerUpdateSystem extends EngineSystem {

    public FollowerUpdateSystem() {
        super(0, FollowerComponent.class);
    }

    @Override
    public void update(float dt) {
        for (Entity entity : entities) {
            FollowerComponent component = entity.getComponent(FollowerComponent.class);
            component.update(this, entity, component, dt);
        }
    }

}
