/*
 * Creates a monster entity for each "monsterJoin" message, first filling the message's "type" from
 * the battler registry. Unknown battler ids are replaced by the default skeleton id and type so a
 * generic model still appears. The message map is modified in place and then handed to the navmesh
 * entity factory for the current map.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.vw.config.CharacterSkeletons;

/**
 * Adds a monster entity when a monster joins the room.
 */
public class MonsterJoinProcessor extends MessageHandler {
    @Override
    public String[] getMessageTypes() {
        return new String[] { "monsterJoin" };
    }

    @Override
    public void handle(final RoomMessageRouter router, final EntityManager manager, final String type, final ObjectMap<String, Object> data) {
        String monsterId = data.i("id");
        final BattlerDefinition def = App.getManager(BattlerRegistry.class).getBattler(monsterId);
        if (def == null) {
            // Monster definition is unknown
            Log.logError("MonsterJoinedProcessor is unable to find monsterId=" + monsterId);
            // Assume error case. Patch monsterMap id/type with a generic model
            data.put("id", AppUtils.getConfig(CharacterSkeletons.class).getDefaultId());
            data.put("type", AppUtils.getConfig(CharacterSkeletons.class).getDefaultSkeleton());
        } else {
            data.put("type", def.getRarity().getName());
        }
        final Entity monster = App.getManager(NavMeshEntityFactory.class).create(manager.findComponent(MapComponent.class).map, data, false);
        // A duplicate id is logged as non-fatal and the existing entity removed, so only the new
        // entity remains under that id.
        if (manager.hasEntity(monster.id)) {
            AppUtils.logNonFatal(new IllegalStateException("monterJoin with an already-existing id=" + monster.id));
            manager.removeById(monster.id);
        }
        monster.add(NpcComponent.class, new NpcComponent());
        manager.addEntity(monster);
    }

    @Override
    public void dispose() {

    }
}
