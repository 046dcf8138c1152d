/*
 * One crew chat message as received from the server, with its sender, text, optional image, type,
 * creation time and group and server flags.
 */
package com.quaderio.crews.api;

import com.quaderio.inventory.ServerInventory;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;

/** Generic crew message which comes from the servers */
public class ServerCrewMessage implements Serializable {
    /**
     * Two named values for the type field. The field itself is a plain String and is not limited
     * to them.
     */
    public static final String MESSAGE_TYPE_AVATAR = "avatar";

    public static final String MESSAGE_TYPE_SPECIAL_NPC = "npc_special";

    public String id;
    public String senderId;
    public String senderLogin;
    public ServerInventory senderInventory;
    public String imageUrl;
    public String message;
    public String type;
    public TimeUtils.Timestamp createdAt;
    public boolean group;
    public boolean serverMessage;
}
