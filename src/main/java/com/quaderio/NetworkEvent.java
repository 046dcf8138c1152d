package com.quaderio;

import java.io.Serializable;

public class NetworkEvent extends Event {
    /** If true, this event (once posted on the event bus) has already been sent to the server */
    public boolean sent;
    /** The payload to send */
    public final Serializable payload;
    public final boolean reliable;

    public NetworkEvent(Serializable object) {
        this(object, true);
    }

    public NetworkEvent(Serializable payload, boolean reliable) {
        if (payload == null) {
            throw new NullPointerException("Object must not be null");
        }
        this.payload = payload;
        this.reliable = reliable;
    }
}
