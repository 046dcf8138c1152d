/*
 * Carries one crew invitation: the server's crew object plus the sending user's id, login and
 * inventory, and a timestamp.
 */
package com.quaderio.crews;

import com.quaderio.crews.api.ServerCrew;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

/** Generic crew invitation sent by a user */
public class CrewInvitation implements Serializable {
    public ServerCrew crew;
    public String senderId;
    public String senderLogin;
    public ServerInventory senderInventory;
    public TimeUtils.Timestamp timestamp;
}
