/*
 * A chat message with an id, required content and a timestamp. It orders by timestamp and tests
 * equality by id.
 */
package com.quaderio;

import com.quaderio.util.TimeUtils;

public class ChatLogMessage implements Comparable {
    private TimeUtils.Timestamp timestamp;
    public final String id;
    private final String content;

    @Override
    public int compareTo(final Object o) {
        return compareTimestamp((ChatLogMessage) o);
    }

    public ChatLogMessage(final String id, final String content, final TimeUtils.Timestamp timestamp) {
        // Only content is checked. compareTimestamp needs a non-null timestamp on this message,
        // and equals needs a non-null id on the other message.
        if (content == null) {
            throw new NullPointerException("Message content must not be null");
        }

        this.id = id;
        this.content = content;
        this.timestamp = timestamp;
    }

    /**
     * Leaves id, content and timestamp all null.
     */
    private ChatLogMessage() {
        this.id = null;
        this.content = null;
    }

    /**
     * ChatLog entries order through this method; the result comes from Timestamp.compareMillis.
     */
    public int compareTimestamp(final ChatLogMessage other) {
        return timestamp.compareMillis(other.timestamp);
    }

    @Override
    public boolean equals(final Object o) {
        // Two messages with the same id are equal even when their content or timestamps differ.
        if (o instanceof ChatLogMessage) {
            return ((ChatLogMessage) o).id.equals(id);
        }
        return false;
    }

    public String getContent() {
        return content;
    }

    public TimeUtils.Timestamp getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "<ChatMessage t=" + timestamp + " id=" + id + " content='" + content + "'/>";
    }
}
