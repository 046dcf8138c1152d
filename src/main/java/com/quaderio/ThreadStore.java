package com.quaderio;

import com.quaderio.concurrency.ThreadUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * The loaded messages of a conversation thread, in time order. Each page fetched adds the
 * messages not held yet and posts a {@link MessageCountsEvent} with their places in the list.
 */
public class ThreadStore {
    private static final int PAGE_SIZE = 20;

    private final App app;
    private final ConversationThread thread;
    private final TreeSet<Message> messages = new TreeSet<>();
    private boolean closed;

    public ThreadStore(App app, ConversationThread thread) {
        this.app = Preconditions.checkNotNull(app);
        this.thread = Preconditions.checkNotNull(thread);
    }

    public ConversationThread getThread() {
        return thread;
    }

    /** The messages loaded so far, oldest first. */
    public TreeSet<Message> getMessages() {
        return messages;
    }

    /**
     * Fetches a page of messages between the dates; a null date leaves that side open. The
     * callback, if any, runs once the page has been added.
     */
    public void fetch(Date before, Date after, Runnable onDone) {
        closed = false;
        // The page is added on the main thread, where the conversation that its event reaches is laid out.
        MessagingRequests.getMessages(app, thread.getId(), PAGE_SIZE, before, after, page -> ThreadUtils.runOnMainThread(() -> {
            if (!closed && page != null && page.getMessages() != null) {
                add(page.getMessages());
            }
            if (onDone != null) {
                onDone.run();
            }
        }));
    }

    /** Fetches the page of messages before the oldest one loaded. */
    public void loadOlder() {
        fetch(messages.isEmpty() ? null : messages.first().getCreatedAt(), null, null);
    }

    /** Marks the thread as read up to the message. */
    public void markRead(String messageId) {
        MessagingRequests.markAsRead(app, thread.getId(), messageId);
    }

    /** Stops adding the pages that arrive from now on, until the next fetch. */
    public void close() {
        closed = true;
    }

    private void add(List<Message> page) {
        List<Message> added = new ArrayList<>();
        for (Message message : page) {
            if (messages.add(message)) {
                added.add(message);
            }
        }
        if (added.isEmpty()) {
            return;
        }
        MessageCountsEvent event = new MessageCountsEvent(thread.getId());
        for (Message message : new TreeSet<>(added)) {
            event.putMessageCount(message, messages.headSet(message).size());
        }
        app.getEvents().post(event);
    }
}
