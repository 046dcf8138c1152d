package com.quaderio.vw.net.message;

import com.quaderio.vw.net.NetworkMessage;

/** Signifies that this connection belongs to the player with the given session key entering a new scene at the given location. */
public class LoginMessage extends NetworkMessage {
    /**
     * Session key identifying the player on this connection; location is the entry point in the
     * new scene.
     */
    public String sessionKey;
    public float[] location;
}
