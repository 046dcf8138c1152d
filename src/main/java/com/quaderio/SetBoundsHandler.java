/*
 * Handles setBounds messages by walking the message's entities map. For each entry it looks up the
 * entity whose id is the entry's first field and hands the second field to
 * CharacterFactory.applyBounds.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;

public class SetBoundsHandler extends MessageHandler {

    private final Array<ObjectMap<String, Object>> pendingUpdates = new Array<>();

    @Override
    public String[] getMessageTypes() {
        return new String[] { "setBounds" };
    }

    @Override
    public void handle(RoomMessageRouter router, EntityManager world, String type, ObjectMap<String, Object> data) {
        ObjectMap<String, Object> updates = data.g("entities");
        for (ObjectMap.b<String, Object> entry : updates.d()) {
            Entity entity = world.getEntityById(entry.a);
            // Ids with no entity are skipped.
            if (entity != null) {
                // Each entry's value must be a GdxMap for this cast to succeed.
                CharacterFactory.applyBounds((GdxMap<String, Object>) entry.b, entity);
            }
        }
    }

    @Override
    public void dispose() {

    }
}
