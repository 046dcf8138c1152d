/*
 * Declares a store of JSON objects cached by type and id, readable singly by uri or listed per
 * type, and clearable per type or whole.
 */
package com.quaderio;

import java.util.List;

import org.json.JSONObject;

public interface CacheStore {
    void setCacheItem(CacheItem api);

    void setCacheItem(String type, String id, JSONObject object);

    void setCacheItems(List<CacheItem> api);

    void removeCachedItems(String type);

    void clear();

    JSONObject getCacheItem(String uri);

    List<JSONObject> queryCacheItems(String type);
}
