/*
 * Shows one conversation thread as a scrolling list of message items, with a spinner stacked over
 * it. On show it looks up the thread's store; if the store is not there yet, it listens for a
 * thread-index event and asks the messaging service to load the thread, then builds the list once
 * the store appears. Cached messages become items, a fetch starts, and later message-count events
 * insert fetched messages at given positions while keeping the scroll distance from the end.
 * Whether an item shows a date line depends on the shared set of header times kept by reserveSlot.
 * On hide it drops its subscriptions, disposes the items and closes the store.
 */
package com.quaderio;

import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widgets.CollectionView;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/** Manages the scroll view and events associated with a conversation. */
public class ConversationView extends LayoutTable {
    /**
     * 15 * 60 * 1000 = 900,000 ms, fifteen minutes: the smallest spacing allowed between two
     * messages that both get a date line.
     */
    private final int minGap = 15 * 60 * 1000;
    /**
     * Times that were given a date line, kept sorted so reserveSlot can find the nearest neighbour
     * on each side; cleared in subscribe before the list is rebuilt.
     */
    private TreeSet<Date> seenDates;
    private final App app;
    private final boolean loading;
    private final String threadId;
    private final UserObject otherUser;
    private Actor spinner;
    private String currentUserId;
    private CollectionView collectionView;
    /**
     * Backs the collection view's data source directly, so positions here are the rows the view
     * shows; clearItems disposes every item before emptying the list.
     */
    private ArrayList<MessageItem> items = new ArrayList<>();
    /**
     * Set only once ensureThread finds a store; it guards the subscribe and close calls that need
     * one.
     */
    private boolean threadReady;
    private ThreadStore store;

    public static void queueAssets(AssetBundle assets) {
        MessageItem.queueAssets(assets);
    }

    public ConversationView(App app, String id, UserObject otherUser, boolean loading) {
        this.threadId = id;
        this.otherUser = otherUser;
        // The current user's id is read once here, and userFor compares each sender against it to
        // decide which side a message is on.
        this.currentUserId = app.findManager(UserProfileCache.class).getUserObject().id;
        this.app = app;
        this.loading = loading;
        seenDates = new TreeSet<>();
        initView();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // If no store is known yet, ensureThread registers the fallback listeners and starts a
        // load instead, and onThreadIndex calls subscribe later.
        ensureThread();
        if (threadReady) {
            subscribe();
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Removes every subscription this view owns, including the fallback ones from
        // ensureThread, before the items are disposed.
        app.getEvents().unsubscribeAll(this);
        clearItems();
        if (threadReady) {
            store.close();
        }
    }

    private void initView() {
        // The data source reads straight from items, so any change to that list needs a rebuild
        // before the view reflects it; createItem hands back the already-built MessageItem rather
        // than making a new one.
        collectionView = new CollectionView(new CollectionView.DataSource() {
            @Override
            public float getItemHeight(int index) {
                return items.get(index).getHeight();
            }

            @Override
            public CollectionView.ItemView createItem(int index) {
                return items.get(index);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public void onDataChanged() {
            }
        }, false);
        this.spinner = Spinner.create(Spinner.SpinnerType.BF);
        spinner.a(loading);

        collectionView.setPadding(24f, 0f, 40f, 0f);
        // The spinner is stacked on the same cell as the list, so it can sit over a list that is
        // still empty.
        e(new Stack() {
            {
                e(collectionView.getView());
                e(spinner);
            }
        }).c().f();
        collectionView.setFadeScrollBars(false);
    }

    private void populate() {
        spinner.a(false);
        // reserveSlot runs in the order getMessages returns messages, so that order decides which
        // messages get a date line.
        for (Message m : store.getMessages()) {
            items.add(new MessageItem(app, m, userFor(m), reserveSlot(m.getCreatedAt())));
        }
        // Marks the thread read up to its last message, only when something is unread and there is
        // at least one message to point at.
        if (store.getThread().getUnreadCount() > 0 && store.getMessages().size() > 0) {
            Message lastMessage = store.getMessages().last();
            store.markRead(lastMessage.getId());
        }
        collectionView.rebuild();
        // After the rebuild the view is moved to the scroll maximum, the far end of the range.
        float max = collectionView.getScrollMax();
        collectionView.setScrollY(max);
        collectionView.reset();
    }

    private void clearItems() {
        for (MessageItem item : items) {
            item.dispose();
        }
        items.clear();
    }

    private UserObject userFor(Message message) {
        // Null for the current user's own messages; MessageItem takes a null user to mean
        // outbound, and gets the other user otherwise.
        return (message.getUserId().equals(currentUserId)) ? null : otherUser;
    }

    private void preserveScroll(Task t) {
        // Keeps the distance between the scroll position and the scroll maximum the same across
        // the change in t.
        float position = collectionView.getScrollPosition();
        float oldHeight = collectionView.getScrollMax() - position;
        Task.FUNCTIONS.run(t);
        collectionView.rebuild();
        // Example: max 1000 and position 600 leave 400; if the change raises max to 1300, the view
        // is set to 900, still 400 short of the end.
        float newHeight = collectionView.getScrollMax() - oldHeight;
        collectionView.setScrollY(newHeight);
    }

    private void onMessage(MessageEvent ev) {
        final Message m = ev.message;
        // Messages of other threads are ignored; matching ones are appended at the end with the
        // scroll distance from the end kept.
        if (m.getThreadId().equals(threadId)) {
            preserveScroll(() -> {
                items.add(new MessageItem(app, m, userFor(m), reserveSlot(m.getCreatedAt())));
            });
        }
    }

    private void onMessageCounts(MessageCountsEvent ev) {
        if (ev.threadId.equals(store.getThread().getId())) {
            spinner.a(false);
            final LinkedHashMap<Message, Integer> counts = ev.messageCounts;
            preserveScroll(() -> {
                // Entries are inserted in the map's insertion order, and each index is read
                // against the list as already grown by the earlier entries.
                for (Map.Entry<Message, Integer> entry : counts.entrySet()) {
                    Message message = entry.getKey();
                    int index = entry.getValue();
                    items.add(index, new MessageItem(app, message, userFor(message), reserveSlot(message.getCreatedAt())));
                }
                if (store.getThread().getUnreadCount() > 0) {
                    Message lastMessage = store.getMessages().last();
                    store.markRead(lastMessage.getId());
                }
            });
        }
    }

    /** If we were missing the thread info upon entering the conversation, we'll be unable to load. When the
     * {@link com.quaderio.ThreadIndexEvent} event fires, start populating/loading. */
    private void onThreadIndex(ThreadIndexEvent ev) {
        // The store == null check lets this run once; ensureThread looks the store up again, and
        // subscribe then removes the ThreadIndexEvent and MessageEvent listeners.
        if (store == null && ev.thread.getId().equals(threadId)) {
            ensureThread();
            subscribe();
        }
    }

    /**
     * Hides the spinner after content loading has finished.
     */
    private void hideSpinner() {
        spinner.a(false);
    }

    private void subscribe() {
        // These two listeners come only from the fallback path in ensureThread; removing them
        // stops onMessage and onThreadIndex from running alongside the store-based flow.
        app.getEvents().unsubscribe(this, MessageEvent.class);
        app.getEvents().unsubscribe(this, ThreadIndexEvent.class);
        app.getEvents().subscribe(this, App.ResumeEvent.class, event -> onResume(event));
        app.getEvents().subscribe(this, SessionManager.RefreshEvent.class, event -> onRefresh(event));
        // Items and header times are reset together, so reserveSlot starts from an empty set and
        // date lines are worked out afresh for the rebuilt list.
        clearItems();
        seenDates.clear();
        if (store.getMessages().size() != 0) {
            populate();
        }
        // Passes null as the date, where onRefresh and onResume pass the thread's last-message
        // time.
        loadFrom(null);

        app.getEvents().subscribe(this, MessageCountsEvent.class, event -> onMessageCounts(event));
        // Reaching the first edge of the list asks the store for older messages; no listener is
        // set for the other edge.
        collectionView.setEdgeListeners(() -> store.loadOlder(), null);
    }

    private void onRefresh(SessionManager.RefreshEvent event) {
        loadFrom(store.getThread().getLastMessageAt());
    }

    private void onResume(App.ResumeEvent event) {
        loadFrom(store.getThread().getLastMessageAt());
    }

    private void loadFrom(Date latestOrNull) {
        store.fetch(null, latestOrNull, null);
    }

    /** Gets the thread manager object or subscribes to update it when it becomes available **/
    private void ensureThread() {
        if (store == null) {
            // A null store means the thread is not known yet, so listeners for the thread index
            // and for new messages are registered and loadThread runs with hideSpinner as its
            // callback.
            store = app.findManager(MessagingService.class).getThread(threadId);
            if (store != null) {
                threadReady = true;
            } else {
                app.getEvents().subscribe(this, ThreadIndexEvent.class, event -> onThreadIndex(event));
                app.getEvents().subscribe(this, MessageEvent.class, event -> onMessage(event));
                app.findManager(MessagingService.class).loadThread(threadId, () -> hideSpinner());
            }
        }
    }

    /** Records the time and returns true unless an already recorded time lies within {@link #minGap} of it. */
    private boolean reserveSlot(Date time) {
        // Example with 10:00 recorded: 10:10 is 600,000 ms after it, under minGap, so it returns
        // false and is not recorded; 10:20 is 1,200,000 ms after, so it is recorded and returns
        // true. lower and higher are strict, so a time equal to a recorded one passes both checks.
        Date before = seenDates.lower(time);
        if (before != null && (time.getTime() - before.getTime() < minGap)) {
            return false;
        }
        Date after = seenDates.higher(time);
        if (after != null && (after.getTime() - time.getTime() < minGap)) {
            return false;
        }
        seenDates.add(time);
        return true;
    }
}
