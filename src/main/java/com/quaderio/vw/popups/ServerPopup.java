/*
 * Builds a serializable popup record from a map: the payload and the type come from keyed lookups
 * on the given map, with "default" as the fallback type, and the creation time is stamped at
 * construction.
 */
package com.quaderio.vw.popups;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

public class ServerPopup implements Serializable {
    public final ObjectMap<String, Object> map;
    public final String type;
    public final TimeUtils.Timestamp dateCreated;

    public ServerPopup(ObjectMap<String, Object> map) {
        if (map == null)
            throw new NullPointerException("Map must no1t be null");
        this.map = map.a("data") ? map.g("data") : map;
        this.type = map.a("type") ? map.i("type") : "default";
        this.dateCreated = TimeUtils.Timestamp.now();
    }
}
