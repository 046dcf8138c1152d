/*
 * This system handles TargetEvents by turning the targeted character toward the local player's
 * position. That position is taken from the LocalPlayer component found through the locator.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.general.Position;

/**
 * Turns targeted entities to face the local player
 */
public class TargetMoveSystem extends EngineSystem {
    public static class TargetEvent extends Event {
        public final Entity entity;

        public TargetEvent(Entity entity) {
            this.entity = entity;
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = TargetEvent.class)
    private void onTargetEvent(TargetEvent e) {
        Entity entity = e.entity;
        // Null entities, entities without a CharacterType, and characters whose facing is locked
        // are left unchanged.
        if (entity == null || !entity.hasComponent(CharacterType.class) || entity.getComponent(CharacterType.class).isFacingLocked()) {
            return;
        }

        // This is null when no LocalPlayer exists, and in that case the facing stays as it was.
        Vector3 targetPosition = getPointerPosition();
        if (targetPosition != null) {
            AnimationState state = entity.getComponent(AnimationState.class);
            state.setDirection(VectorUtil.directionBetween(entity.getComponent(Position.class), targetPosition));
        }
    }

    private Vector3 getPointerPosition() {
        LocalPlayer player = locator.findComponent(LocalPlayer.class);
        if (player != null) {
            return player.getComponent(Position.class);
        }
        return null;
    }
}
