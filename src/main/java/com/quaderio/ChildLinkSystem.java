package com.quaderio;

import com.badlogic.gdx.utils.Array;

/**
 * A child entity is linked to its parent in order to define the parent/child
 * relationship. A child entity is removed from the entity manager when its
 * parent is removed.
 */
public class ChildLinkSystem extends BaseSystem {
    /**
     * Links the child to its parent entity in order to utilize ChildLinkSystem,
     * wherein a child entity is removed when its parent is removed.
     */
    public static class ChildLink extends BaseComponent<ChildLink> {
        /**
         * Each link refers to a non-null parent; the constructor and setParent enforce this.
         */
        private Entity parent;
        private int depth;
        private boolean active;

        public ChildLink(Entity parent) {
            setParent(parent);
        }

        public Entity getParent() {
            return parent;
        }

        public int getDepth() {
            return depth;
        }

        public boolean isActive() {
            return active;
        }

        public void setParent(Entity parent) {
            if (parent == null) {
                throw new NullPointerException("Parent must not be null");
            }
            this.parent = parent;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    public ChildLinkSystem() {
        // Constructed with priority -1000 and tracks entities holding ChildLink.
        super(-1000, ChildLink.class);
    }

    @Override
    public void onInit() {
        getContext().getEventBus().register(this, EntityManager.EntityRemovedEvent.class, new EventListener<EntityManager.EntityRemovedEvent>() {
            private final Array<Entity> toRemove = new Array<Entity>();

            @Override
            public void onEvent(EntityManager.EntityRemovedEvent event) {
                // Children are collected first and removed in a second pass, so the tracked entity
                // list is not changed while it is iterated.
                for (Entity e : entities) {
                    if (e.get(ChildLink.class).parent == event.entity) {
                        toRemove.a(e);
                    }
                }
                for (Entity e : toRemove) {
                    // A child may already be gone, for example removed through an earlier cascade.
                    if (entityManager.getEntityById(e.id) != null) {
                        entityManager.removeEntity(e);
                    }
                }
                // The buffer is reused across events, so it is cleared afterwards.
                toRemove.a();
            }
        });
    }
}
