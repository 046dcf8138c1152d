/*
 * Turns an already-parsed JSON map into battler definitions and quest items; BattlerRegistry calls
 * both methods on the same map.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.game.battler.QuestItem;

public interface BattlerParser {

    public Array<BattlerDefinition> parseBattlers(ObjectMap<String, Object> json);

    public Array<QuestItem> parseQuestItems(ObjectMap<String, Object> json);
}
