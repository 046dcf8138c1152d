/*
 * Message with a floor hit's target point and a long-press flag.
 */
package com.quaderio.vw.net.message;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.vw.net.NetworkMessage;

public class FloorHitMessage extends NetworkMessage {
    public boolean longPress;
    public Vector3 target;
}
