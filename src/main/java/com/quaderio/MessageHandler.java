/*
 * Base for handlers the router invokes when a message's class name equals one of getMessageTypes;
 * each handler owns a Json instance.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.util.Json;

public abstract class MessageHandler implements Resettable {
    protected Json json = new Json();

    public abstract void handle(RoomMessageRouter router, EntityManager manager, String type, ObjectMap<String, Object> data);

    public abstract String[] getMessageTypes();
}
