/*
 * When an entity with an AnchorAttachment is added, a follower standing on a point whose owner
 * carries a FollowerAnchor is first repositioned against the AnchorPointSet that the
 * FollowerAnchor names. After that, every added entity, follower or not, is handed to
 * AnchorPointSet.attachNearbyUnit.
 */
package com.quaderio;

import com.quaderio.vw.general.Position;

/** Snaps newly added followers onto a free follower anchor point */
public class AnchorSnapSystem extends EngineSystem {

    public AnchorSnapSystem() {
        super(0, AnchorAttachment.class);
    }

    /**
     * Positions the requesting entity to the AnchorPoint
     *
     * @param entity
     *            The entity requesting the AnchorPoint.
     */
    @Override
    protected void onAdded(Entity entity) {
        if (entity.hasComponent(FollowerComponent.class)) {
            AnchorPoint point = AnchorPointSet.findAnchorPointAt(locator, entity.getComponent(Position.class));
            if (point != null) {
                FollowerSystem.FollowerAnchor followerAnchor = point.getOwner().getComponent(FollowerSystem.FollowerAnchor.class);
                if (followerAnchor != null) {
                    // findEntity's result and its AnchorPointSet are used without a null check, so
                    // the FollowerAnchor id must name an existing entity that has an
                    // AnchorPointSet.
                    Entity anchorEntity2 = locator.findEntity(followerAnchor.getEntityId());
                    AnchorPointSet anchor2 = anchorEntity2.getComponent(AnchorPointSet.class);
                    if (anchor2.getFreeAnchorPoints().size > 0) {
                        entity.getComponent(Position.class).i(anchor2.getComponent(Position.class)).a(anchor2.getFreeAnchorPoints().d().position);
                    }
                }
            }
        }

        // This runs after any repositioning above, so it sees the position as just set.
        AnchorPointSet.attachNearbyUnit(locator, entity);
    }
}
