package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * A reserved slot for hosting a party, read from the server's reply.
 */
public class PartyReservation {
    private final ObjectMap<String, Object> data = new ObjectMap<String, Object>();

    public void read(ObjectMap<String, Object> json) {
        data.clear();
        data.putAll(json);
    }
}
