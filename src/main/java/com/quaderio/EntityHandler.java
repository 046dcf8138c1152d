/*
 * Applies entity changes sent as screen data: "setEntity" messages create or replace entities from
 * definitions, "removeEntity" messages delete entities by id, and RemoveEntityEvent removes a
 * single entity. Replacement removes the old entity first and, when it was interactable, moves its
 * interaction list onto the new one.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.input.Tappable;

public class EntityHandler extends EngineSystem {
    /**
     * Only the ids "portal_blue" and "portal_red" get the indicator offset; every other entity is
     * left unchanged.
     */
    private static void addPortalComponent(Entity e) {
        // Adds an indicator offset component to portal entities
        if (ObjectUtils.equalsAny(e.id, "portal_blue", "portal_red")) {
            e.add(IndicatorOffsetComponent.class, new IndicatorOffsetComponent(new Vector3(1.65f, 3.0f, 0.0f)));
        }
    }

    @Override
    public void registerListeners() {
        getEngine().getEventBus().register(this, TypedScreenData.class, event -> {
            if (event.className.equals("setEntity")) {
                setEntities(event.values);
            } else if (event.className.equals("removeEntity")) {
                removeEntities(event.values);
            }
        });
    }

    /**
     * Returns the removed entity, or null when no entity has the id, which setEntities uses to
     * detect a replacement.
     */
    private Entity removeEntityById(String id) {
        Entity remove = entityManager.getEntity(id);
        if (remove != null) {
            entityManager.removeEntity(remove);
        }
        return remove;
    }

    /** Remove entities found by id in the map */
    private void removeEntities(final ObjectMap<String, Object> defs) {
        // Ids with no matching entity are skipped silently.
        for (final String id : defs.p("entities")) {
            removeEntityById(id);
        }
    }

    /** Removes the entity with the event's id. */
    @ScreenAnnotations.ThreadedCall(listener = RemoveEntityEvent.class)
    private void onRemoveEntity(RemoveEntityEvent event) {
        // A missing id throws, while an id with no entity only logs an error.
        if (event.entityId == null) {
            throw new NullPointerException("entityId must not be null");
        }

        if (entityManager.hasEntity(event.entityId)) {
            entityManager.removeById(event.entityId);
        } else {
            Log.logError("RemoveEntity, cannot find an Entity, id=" + event.entityId);
        }
    }

    /**
     * Sets entities using data found in the map.
     */
    private void setEntities(ObjectMap<String, Object> defs) {
        for (final ObjectMap<String, Object> entityDef : defs.n("entities")) {
            final String id = entityDef.i("id");

            // If we're replacing an existing entity in the map, remove it
            Entity old = removeEntityById(id);

            // The old entity is already removed here, so if creation returns null the id is left
            // with no entity and only an error is logged.
            final Entity e = MapEntityLoader.createEntity(entityDef);

            if (old != null) {
                Log.logVerboseFormat("setEntity, replaces an existing entity id=%s, interactable=%b", id, old.has(InteractionList.class));
                // Copy some parts from the old entity to the new
                if (e != null && old.has(InteractionList.class)) {
                    e.add(InteractionList.class, old.get(InteractionList.class));
                    e.add(Tappable.class, new Tappable());
                    e.remove(SelectableMarker.class);
                }
            }

            if (e != null) {
                // Add the portal indicator offset
                addPortalComponent(e);
                entityManager.addEntity(e);
            } else {
                Log.logError("Unable to create Entity from setEntity, id=" + id);
            }
        }
    }

    public static class RemoveEntityEvent extends Event {
        // must be set!
        private String entityId;
    }
}
