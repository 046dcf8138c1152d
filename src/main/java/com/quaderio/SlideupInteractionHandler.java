/*
 * Turns "event_slideups" entries, arriving in screen data or API responses, into interactions
 * keyed by entity ID. Each entry with a "type" builds one Interaction. If its entity already
 * exists, the interaction is attached at once; otherwise it is held and attached when an
 * added-entity event for that ID arrives. Attaching replaces any previous InteractionList, makes
 * the entity tappable, and fires an event that carries the previous list too.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.input.Tappable;
import com.quaderio.vw.interactions.Interaction;

import java.util.Arrays;
import java.util.List;

/**
 * If metadata on the screen contains slideups, create an interaction for those slideups and attach them to the
 * entities.
 */
public class SlideupInteractionHandler extends BaseSystem {
    /**
     * Pending interactions by entity ID. A later slideup for the same ID replaces the earlier
     * entry, and entries stay after being applied, so an entity that is added again receives them
     * again.
     */
    private final ObjectMap<String, List<Interaction>> interactionsByEntity = new ObjectMap<>();

    @Override
    public void onInit() {
        App.getEventBus().subscribe(this, TypedScreenData.class, (event) -> {
            if (event.values.containsKey("event_slideups")) {
                addSlideupInteractions(event.values.n("event_slideups"));
            }
        });

        App.getEventBus().subscribe(this, ApiClient.ApiReceivedEvent.class, (event) -> {
            if (event.responseMap.containsKey("event_slideups")) {
                addSlideupInteractions(event.responseMap.n("event_slideups"));
            }
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = EntityManager.EntityAddedEvent.class)
    private void applySlideupInteractions(EntityManager.EntityAddedEvent event) {
        final List<Interaction> interactions = interactionsByEntity.get(event.entity.id);
        if (interactions != null) {
            attachInteraction(event.entity, new InteractionList(interactions));
        }
    }

    private void addSlideupInteractions(Array<ObjectMap<String, Object>> slideups) {
        for (ObjectMap<String, Object> map : slideups) {
            String entityId = map.i("entity_id");
            if (entityId == null) {
                // An entry without an entity ID is reported as non-fatal and skipped, and the rest
                // of the batch still runs.
                AppUtils.logNonFatal(new RuntimeException("entityId is null, cannot handle interaction, map=" + map));
                continue;
            }

            // If the entity already exists, attach the interaction to it
            Entity entity = entityManager.getEntity(entityId);
            // Entries without "type" are skipped silently and are not kept as pending.
            if (map.containsKey("type")) {
                // Build the interaction for the slideup
                Interaction interaction = new Interaction(map);

                if (entity != null) {
                    attachInteraction(entity, new InteractionList(interaction));
                } else {
                    // The entity doesn't exist yet; keep the interaction until it is added
                    interactionsByEntity.put(entityId, Arrays.asList(interaction));
                }
            }
        }
    }

    private void attachInteraction(Entity entity, InteractionList interactions) {
        InteractionList prev = entity.get(InteractionList.class);
        // This replaces the existing list rather than merging with it; the previous list is passed
        // along in the event below.
        entity.put(InteractionList.class, interactions);
        if (!entity.has(Tappable.class)) {
            entity.put(Tappable.class, new Tappable());
        }

        if (entity.has(NpcComponent.class)) {
            // Entities with an NPC component get the NPC tap index, including when they already
            // had a Tappable.
            entity.get(Tappable.class).setIndex(Tappable.TapIndex.NPC);
        }

        entity.remove(SelectableMarker.class);
        App.getEventBus().fire(InteractionPairEvent.class, new InteractionPairEvent(entity, interactions, prev));
    }
}
