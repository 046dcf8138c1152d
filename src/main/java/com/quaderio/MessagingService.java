package com.quaderio;

import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user's message threads: loads them page by page from the messaging API, keeps a
 * store of messages for each thread opened, sends and deletes. A thread that arrives is posted as
 * a {@link ThreadIndexEvent} with its place in the list; a deletion posts the new thread count.
 */
public class MessagingService {
    private final App app;
    private final List<ConversationThread> threads = new ArrayList<>();
    private final Map<String, ThreadStore> stores = new HashMap<>();
    private String lastKey;
    private boolean loading;
    private boolean complete;
    private int generation;

    public MessagingService(App app) {
        this.app = app;
    }

    /** The threads loaded so far, in the threads' own order. */
    public List<ConversationThread> getThreads() {
        return Collections.unmodifiableList(threads);
    }

    /**
     * Loads the first page of threads, where a thread that another player has started since comes
     * in; with refresh the known threads are dropped first. The callback, when given, runs once the
     * page is in.
     */
    public void load(boolean refresh, Runnable callback) {
        if (refresh) {
            threads.clear();
            lastKey = null;
            complete = false;
            generation++;
            loading = false;
        }
        requestPage(null, callback);
    }

    /** Loads the next page of threads, unless one is on its way or all are in. */
    public void getThreadsPage() {
        if (!complete) {
            requestPage(lastKey, null);
        }
    }

    private void requestPage(String startKey, Runnable callback) {
        if (loading) {
            return;
        }
        loading = true;
        final int requestGeneration = generation;
        // The page is taken on the main thread, where the list that its events reach is laid out.
        MessagingRequests.getThreads(app, page -> ThreadUtils.runOnMainThread(() -> {
            if (requestGeneration != generation) {
                return;
            }
            loading = false;
            lastKey = page.getLastKey();
            complete = lastKey == null;
            if (page.getThreads() != null) {
                for (ConversationThread thread : page.getThreads()) {
                    add(thread);
                }
            }
            if (callback != null) {
                callback.run();
            }
        }), startKey);
    }

    /** A thread known already is brought up to date in its place; a new one is posted with its place. */
    private void add(ConversationThread thread) {
        int index = threads.indexOf(thread);
        if (index >= 0) {
            threads.set(index, thread);
            return;
        }
        index = 0;
        while (index < threads.size() && threads.get(index).compareTo(thread) <= 0) {
            index++;
        }
        threads.add(index, thread);
        app.getEvents().post(new ThreadIndexEvent(index, thread));
    }

    private ConversationThread find(String threadId) {
        for (ConversationThread thread : threads) {
            if (thread.getId().equals(threadId)) {
                return thread;
            }
        }
        return null;
    }

    /** The message store of a thread that is loaded, or null. */
    public ThreadStore getThread(String threadId) {
        final ConversationThread thread = find(threadId);
        if (thread != null && !stores.containsKey(threadId)) {
            stores.put(threadId, new ThreadStore(app, thread));
        }
        return stores.get(threadId);
    }

    /**
     * Loads the thread and makes its message store; the callback runs when the request is done,
     * whether the thread exists or not.
     */
    public void loadThread(String threadId, Runnable callback) {
        MessagingRequests.getThread(app, threadId, thread -> ThreadUtils.runOnMainThread(() -> {
            if (thread != null) {
                if (!stores.containsKey(thread.getId())) {
                    stores.put(thread.getId(), new ThreadStore(app, thread));
                }
                add(thread);
            }
            if (callback != null) {
                callback.run();
            }
        }));
    }

    /**
     * The id of the thread with the given user. A thread not held yet (none until the first message makes it) has the
     * id that the server gives the two players' thread: their two ids in sorted order, {@code <userId>-<userId>}.
     */
    public String getConversationId(String userId) {
        final User user = app.findManager(PlayerSession.class).getCurrentUser();
        final String ownId = user != null ? user.userId : null;
        for (ConversationThread thread : threads) {
            UserObject other = thread.getOtherUser(ownId);
            if (other != null && other.id.equals(userId)) {
                return thread.getId();
            }
        }
        return ownId == null ? null : ownId.compareTo(userId) < 0 ? ownId + "-" + userId : userId + "-" + ownId;
    }

    /**
     * Sends a text message from the current user to the thread; once the server has it, the thread's
     * store fetches it with the newest messages, so that the open conversation shows it. A first
     * message makes the thread: it is loaded then, and the open conversation takes it by its index event.
     */
    public void sendMessage(String threadId, String text) {
        final User user = app.findManager(PlayerSession.class).getCurrentUser();
        final MessagePayload payload = new MessagePayload();
        payload.setBody(text);
        MessagingRequests.sendMessage(app, new Message(null, threadId, user != null ? user.userId : null, payload, new Date()), () -> ThreadUtils.runOnMainThread(() -> {
            final ThreadStore store = stores.get(threadId);
            if (store != null) {
                store.fetch(null, null, null);
            } else {
                loadThread(threadId, null);
            }
        }));
    }

    /** Deletes the thread and its store, then posts the number of threads left. */
    public void deleteThread(String threadId) {
        MessagingRequests.deleteThread(app, threadId);
        ThreadStore store = stores.remove(threadId);
        if (store != null) {
            store.close();
        }
        ConversationThread thread = find(threadId);
        if (thread != null) {
            threads.remove(thread);
            app.getEvents().post(new CountEvent(threads.size()));
        }
    }
}
