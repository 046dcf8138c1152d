package com.quaderio.chat.v2.api;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Contains a list of messages returned from API
 */
public class MessagesResponseObject implements Serializable {

    /**
     * Stays null unless deserialization sets it, so getMessages throws NullPointerException if the
     * response had no messages.
     */
    private final List<ChatMessageObject> messages = null;

    public List<ChatMessageObject> getMessages() {
        // Callers get a read-only view and cannot change the list.
        return Collections.unmodifiableList(messages);
    }
}
