/*
 * ConfigManager provider registered under the "quest_log_avatar" path; getAvatar looks up a
 * character id in the avatars map.
 */
package com.quaderio.quests;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;

public class QuestLogAvatar implements ConfigManager.ConfigProvider {
    private ObjectMap<String, String> avatars;

    public String getAvatar(String characterId) {
        return avatars.b(characterId);
    }

    @Override
    public String getPath() {
        return "quest_log_avatar";
    }

    /**
     * Needs no extra work after the config is loaded.
     */
    @Override
    public void onLoaded() {
    }
}
