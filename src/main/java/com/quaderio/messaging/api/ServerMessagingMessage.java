/*
 * Serializable holder of one server message's id, type, sender, timestamp and text, stored as
 * public fields with no logic.
 */
package com.quaderio.messaging.api;

import com.quaderio.util.TimeUtils;

import java.io.Serializable;

public class ServerMessagingMessage implements Serializable {
    public String id;

    public String type;

    public String senderId;

    public TimeUtils.Timestamp timestamp;

    public String message;
}
