/*
 * Keeps timed interactions per entity id, collected from InteractionPairEvents once onInit
 * registers the listener, and checks them on every update. Interactions without keep_expired are
 * marked expired and dropped as soon as their countdown runs out. Kept ones stay until 5 seconds
 * past expiry, and dropping any of them triggers a character update through notifyExpired.
 * Removing an entity from the system or disposing also clears entries.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.interactions.Interaction;

import java.util.concurrent.TimeUnit;

/**
 * Interaction system that tracks timed interactions and removes them once
 * they expire.
 */
public class ExpiringInteractionSystem extends BaseSystem {
    private final TimeUtils.Timestamp expiry = null;
    /**
     * Keyed by entity id, so a second timed interaction for the same entity replaces the first.
     */
    private final ObjectMap<String, Interaction> interactions = new ObjectMap<String, Interaction>();

    public ExpiringInteractionSystem() {
        super(0, Interaction.class);
    }

    @Override
    public void dispose() {
        interactions.clear();
        super.dispose();
    }

    @Override
    public void onInit() {
        getContext().getEventBus().register(this, InteractionPairEvent.class, createListener());
    }

    @Override
    public void update(float elapsed) {
        if (this.interactions.size == 0) {
            return;
        }
        boolean notify = false;
        // Expired entries are gathered first and removed after the loop, so the map is not changed
        // while its values are being iterated.
        Array<Interaction> expired = new Array<Interaction>();
        for (Interaction i : this.interactions.values()) {
            // Only interactions with a seconds key reach the map, so this lookup finds a value;
            // the countdown is rebuilt on each update.
            TimeUtils.Countdown countdown = i.getCountdownUntil(i.map.getNumber("seconds").intValue());
            if (countdown.isExpired()) {
                if (!i.map.getBoolean("keep_expired")) {
                    i.setExpired(true);
                    expired.add(i);
                } else if (countdown.isBefore(TimeUtils.Timestamp.ago(5, TimeUnit.SECONDS))) {
                    // kept interactions are only dropped 5 seconds after expiring
                    notify = true;
                    expired.add(i);
                }
            }
        }

        if (notify) {
            notifyExpired();
        }

        if (expired.size > 0) {
            for (Interaction i : expired) {
                removeInteraction(i.getEntityId());
            }
        }
    }

    @Override
    protected void onEntityRemoved(Entity e) {
        removeInteraction(e.id);
    }

    private void addIfTimed(String entityId, Interaction i) {
        if (!i.map.containsKey("seconds")) {
            return;
        }
        // An interaction whose countdown has already run out is not stored.
        if (i.getCountdownUntil(i.map.getNumber("seconds").intValue()).isInFuture()) {
            this.interactions.put(entityId, i);
        }
    }

    private EventListener<InteractionPairEvent> createListener() {
        return e -> {
            for (int i = 0, count = e.first.count(); i < count; i++) {
                addIfTimed(e.entity.id, e.first.get(i));
            }
        };
    }

    private void removeInteraction(String entityId) {
        if (this.interactions.containsKey(entityId)) {
            this.interactions.remove(entityId);
        }
    }

    private void notifyExpired() {
        if (expiry == null || expiry.isAfter(TimeUtils.Timestamp.fromNow(10, TimeUnit.SECONDS))) {
            CharacterUpdater.update(null);
        }
    }
}
