/*
 * Removes the entity named by the "entity_id" field of each "monsterLeft" message; an id with no
 * entity is ignored.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

public class MonsterLeftProcessor extends MessageHandler {
    @Override
    public String[] getMessageTypes() {
        return new String[] { "monsterLeft" };
    }

    @Override
    public void handle(final RoomMessageRouter router, final EntityManager manager, final String type, final ObjectMap<String, Object> data) {
        // Remove the monster based off the entity id
        Entity monster = manager.getEntity(data.i("entity_id"));
        if (monster != null) {
            manager.removeEntity(monster);
        }
    }

    @Override
    public void dispose() {

    }
}
