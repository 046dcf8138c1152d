/*
 * Holds a received message map together with the class name the router matches against handler
 * types.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

public class JsonMessage {
    public final ObjectMap<String, Object> data;
    public final String className;

    public JsonMessage(ObjectMap<String, Object> data) {
        this.data = data;
        this.className = data.i("class");
    }
}
