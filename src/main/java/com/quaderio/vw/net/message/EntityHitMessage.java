/*
 * Message naming a hit entity by id, with target point and long-press flag.
 */
package com.quaderio.vw.net.message;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.vw.net.NetworkMessage;

public class EntityHitMessage extends NetworkMessage {
    public boolean longPress;
    public String entityId;
    public Vector3 target;
}
