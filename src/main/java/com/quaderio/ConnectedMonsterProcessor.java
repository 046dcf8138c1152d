package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.vw.config.CharacterSkeletons;

/**
 * The client processes each "monster" and adds an avatar for it. If the entity provided does not have an 'id' field,
 * then we report an error and discard it.
 */
public class ConnectedMonsterProcessor extends MessageHandler {
    @Override
    public String[] getMessageTypes() {
        return new String[] { "connectedMessage" };
    }

    @Override
    public void handle(final RoomMessageRouter router, final EntityManager manager, final String type, final ObjectMap<String, Object> data) {
        // Process any monsters we got in the entity list
        if (data.containsKey("monsters")) {
            for (ObjectMap<String, Object> monsterMap : data.n("monsters")) {
                String monsterId = monsterMap.i("id");
                // Entries without an id are logged and skipped. The remaining monsters are still
                // processed.
                if (monsterId == null) {
                    Log.logError("MonsterConnectedProcessor contains not id, monsterMap=" + monsterMap);
                } else {
                    // An explicit "type" in the message is kept. It is only filled in when absent.
                    if (!monsterMap.containsKey("type")) {
                        // If this isn't specified, patch it with the monsterId's type
                        final BattlerDefinition def = App.getManager(BattlerRegistry.class).getBattler(monsterId);
                        if (def == null) {
                            // Monster definition is unknown
                            AppUtils.logNonFatal(new IllegalStateException("Unknown monster id=" + monsterId));
                            Log.logError("MonsterConnectedProcessor unknown monster id=" + monsterId);
                            // Assume error case. Patch monsterMap id/type with a generic model
                            monsterMap.put("id", AppUtils.getConfig(CharacterSkeletons.class).getDefaultId());
                            monsterMap.put("type", AppUtils.getConfig(CharacterSkeletons.class).getDefaultSkeleton());
                        } else {
                            monsterMap.put("type", def.getRarity().getName());
                        }
                    }
                    // Throws if there is no MapComponent. The map must be loaded before this
                    // message is handled.
                    final Entity entity = App.getManager(NavMeshEntityFactory.class).create(manager.findComponent(MapComponent.class).map, monsterMap, false);
                    manager.addEntity(entity);
                }
            }
        }
    }

    @Override
    public void dispose() {

    }
}
