package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.messaging.MessageThread;

/**
 * Keeps the state of private messaging that the toasts and headers follow: whether the messaging
 * screen is open, and the events about changed threads.
 */
public class MessagingManager {
    /** Posted when a thread's data changed. */
    public static class ThreadChangedEvent extends Event {
        public final MessageThread thread;

        public ThreadChangedEvent(MessageThread thread) {
            this.thread = thread;
        }
    }

    /** Posted when a conversation got new messages. */
    public static class ConversationUpdatedEvent extends Event {
        public final MessageThread thread;

        public ConversationUpdatedEvent(MessageThread thread) {
            this.thread = thread;
        }
    }

    private volatile boolean screenOpen;

    public boolean isScreenOpen() {
        return screenOpen;
    }

    public void setScreenOpen(boolean open) {
        this.screenOpen = open;
    }

    /**
     * The text of a message's content: content sent as a JSON object carries it under "message";
     * any other content is the text itself.
     */
    public static String parseMessage(String content) {
        if (content == null) {
            return "";
        }
        final String trimmed = content.trim();
        if (trimmed.startsWith("{")) {
            try {
                final Object parsed = new JsonReader().parse(trimmed);
                if (parsed instanceof ObjectMap) {
                    final Object message = ((ObjectMap<?, ?>) parsed).b("message");
                    if (message != null) {
                        return message.toString();
                    }
                }
            } catch (RuntimeException e) {
                return content;
            }
        }
        return content;
    }
}
