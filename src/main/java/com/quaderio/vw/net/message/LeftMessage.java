package com.quaderio.vw.net.message;

import com.quaderio.vw.net.NetworkMessage;

/** Signify that the player has left the Scene. */
public class LeftMessage extends NetworkMessage {
}
