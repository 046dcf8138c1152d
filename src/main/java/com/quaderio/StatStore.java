package com.quaderio;

import com.quaderio.crews.CrewChatSource;

import java.util.ArrayList;
import java.util.List;

/** The state of a crew's chat thread, with the screens that observe it. */
public class StatStore {
    private final List<Object> observers = new ArrayList<>();
    private final List<ChatMessage2> messages = new ArrayList<>();
    private final List<CrewChatSource> sources = new ArrayList<>();

    /** Adds a message of the thread with the member who sent it. */
    public void addEntry(ChatMessage2 message, CrewChatSource source) {
        messages.add(message);
        sources.add(source);
    }

    /** Stops telling the observer of changes. */
    public void removeObserver(Object observer) {
        observers.remove(observer);
    }
}
