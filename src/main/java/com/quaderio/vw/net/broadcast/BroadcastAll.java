package com.quaderio.vw.net.broadcast;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.vw.net.NetworkMessage;

/** Broadcasts an arbitrary message to all in the game */
public class BroadcastAll extends NetworkMessage {
    /**
     * Free-form key/value payload, so sender and receivers must agree on the keys outside this
     * class.
     */
    public ObjectMap<String, Object> data;
}
