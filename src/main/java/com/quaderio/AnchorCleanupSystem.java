/*
 * When an entity is destroyed, this system detaches the attachments it is part of. If the entity
 * has its own AnchorAttachment, that attachment is released. Otherwise, every occupied point of
 * its AnchorPointSet is released.
 */
package com.quaderio;

/** Clean up references and data when an entity is removed. */
public class AnchorCleanupSystem extends EngineSystem {

    @Override
    protected void onDestroyed(Entity entity) {
        // An entity that has both components only gets its own attachment released. The occupants
        // of its anchor points are left as they are.
        if (entity.hasComponent(AnchorAttachment.class)) {
            release(entity.getComponent(AnchorAttachment.class));
        } else if (entity.hasComponent(AnchorPointSet.class)) {
            releaseAll(entity.getComponent(AnchorPointSet.class));
        }
    }

    private void releaseAll(AnchorPointSet anchor) {
        for (AnchorPoint point : anchor.getAnchorPoints()) {
            AnchorAttachment attach = point.getOccupant();
            if (attach != null) {
                release(attach);
            }
        }
    }

    private void release(AnchorAttachment attachment) {
        attachment.detach();
    }
}
