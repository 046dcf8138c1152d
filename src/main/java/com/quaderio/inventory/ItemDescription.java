/*
 * Looks up item names and phrases by description id in a nested map read from the
 * "item_description" config path, falling back to the id itself.
 */
package com.quaderio.inventory;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ConfigManager;

/**
 * Item descriptions and names
 */
public class ItemDescription implements ConfigManager.ConfigProvider {
    private ObjectMap<String, ObjectMap<String, String>> descriptions;

    /**
     * Lookup item name by id
     */
    public String getName(String descriptionId) {
        ObjectMap<String, String> descriptor = descriptions.get(descriptionId);
        // Example: an id with no descriptor, such as "sword", returns "sword"; a descriptor
        // without a "name" entry returns null.
        return descriptor != null ? descriptor.get("name") : descriptionId;
    }

    /**
     * Lookup item phrase by id.
     */
    public String getPhrase(String descriptionId) {
        ObjectMap<String, String> descriptor = descriptions.get(descriptionId);
        // Same fallback as getName, but reading the "phrase" entry.
        return descriptor != null ? descriptor.get("phrase") : descriptionId;
    }

    @Override
    public String getPath() {
        return "item_description";
    }

    @Override
    public void onLoaded() {
    }
}
