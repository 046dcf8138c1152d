package com.quaderio.chat.v2.api;

import java.io.Serializable;

/** The link of a chat message: what a tap on the message opens, named by its id. */
public class ChatMessageLinkObject implements Serializable {
    public final String id;

    public ChatMessageLinkObject() {
        this(null);
    }

    public ChatMessageLinkObject(String id) {
        this.id = id;
    }
}
