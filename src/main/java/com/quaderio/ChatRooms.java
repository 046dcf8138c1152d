package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat rooms of the session, by key; a room is made the first time its key is asked for.
 */
public class ChatRooms {
    private final Map<String, ChatRoom> rooms = new HashMap<>();

    public synchronized ChatRoom get(String key) {
        ChatRoom room = rooms.get(key);
        if (room == null) {
            room = new ChatRoom(key);
            rooms.put(key, room);
        }
        return room;
    }

    public synchronized void remove(String key) {
        rooms.remove(key);
    }
}
