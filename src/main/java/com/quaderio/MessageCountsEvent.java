/*
 * Event for one thread that collects a count per message, keeping the order in which messages were
 * added. Adding a message with an id already present replaces its count in place.
 */
package com.quaderio;

import java.util.LinkedHashMap;

public class MessageCountsEvent extends Event {
    public final String threadId;
    public LinkedHashMap<Message, Integer> messageCounts;

    public MessageCountsEvent(String threadId) {
        this.threadId = Preconditions.copy(threadId);
        messageCounts = new LinkedHashMap<Message, Integer>();
    }

    public void putMessageCount(Message message, int count) {
        messageCounts.put(message, count);
    }
}
