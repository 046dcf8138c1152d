package com.quaderio;

import com.badlogic.gdx.utils.Array;

/** A capped collection of chat messages paired with the renderers used to display them. */
public class ChatLog extends ObserverList<ChatLog.ChatLogListener> {
    /** Interface to be notified when a new entry is added. */
    public interface ChatLogListener {
        /**
         * Called once for each entry that is actually appended, never for an entry whose renderer
         * was replaced.
         */
        public void onEntryAdded(ChatLogEntry entry);
    }

    /** Holds a chat message and the renderer to use to display it. */
    public static class ChatLogEntry implements Comparable {
        private ChatLogMessage message;
        private ChatMessageRenderer renderer;

        @Override
        public int compareTo(final Object o) {
            // Throws ClassCastException if o is not a ChatLogEntry.
            return compareByTimestamp((ChatLogEntry) o);
        }

        private ChatLogEntry() {
        }

        public int compareByTimestamp(final ChatLogEntry other) {
            return message.compareTimestamp(other.message);
        }

        @Override
        public boolean equals(final Object o) {
            if (o instanceof ChatLogEntry) {
                return message.equals(((ChatLogEntry) o).message);
            }
            return false;
        }

        public ChatLogMessage getMessage() {
            return message;
        }

        public ChatMessageRenderer getRenderer() {
            return renderer;
        }
    }

    public static final int DEFAULT_MESSAGE_CAP = 100;

    private final Array<ChatLogEntry> entries = new Array<>();
    private int messageCap = DEFAULT_MESSAGE_CAP;

    public ChatLogEntry addEntry(final ChatLogMessage message, final ChatMessageRenderer renderer) {
        // Messages without an ID are never deduplicated; an existing ID only gets its renderer replaced.
        if (message.id != null) {
            for (ChatLogEntry existing : entries) {
                if (message.id.equals(existing.message.id)) {
                    existing.renderer = renderer;
                    // Returns null to tell the caller that nothing new was added and no listeners
                    // were notified.
                    return null;
                }
            }
        }

        final ChatLogEntry entry = new ChatLogEntry();
        entry.message = message;
        entry.renderer = renderer;
        entries.a(entry);

        // Drops the oldest entries from the front until at most messageCap remain. With the cap of
        // 100, adding a 101st entry removes the first one.
        trimToCap();
        compact();

        // Listeners are notified after trimming, so an entry handed to them may already have been
        // trimmed when the cap is zero.
        for (ChatLogListener l : getObservers()) {
            l.onEntryAdded(entry);
        }
        return entry;
    }

    public int size() {
        return entries.size;
    }

    public ChatLogEntry getEntry(final int position) {
        // Positions run from 0 to size() - 1. Any other position throws.
        if (position < 0 || position >= entries.size) {
            throw new RuntimeException("Index is out of bounds");
        }
        return entries.b(position);
    }

    private void trimToCap() {
        while (entries.size > messageCap) {
            entries.c(0);
        }
    }

    private void compact() {
        entries.k();
    }
}
