package com.quaderio;

/**
 * The messages of one chat room, kept under the room's key.
 */
public class ChatRoom extends ChatLog {
    private final String key;

    public ChatRoom(String key) {
        this.key = Preconditions.checkNotNull(key);
    }

    public String getKey() {
        return key;
    }
}
