package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.assets.skin.Skin;
import com.quaderio.friends.Friends;
import com.quaderio.friends.presence.FriendPresenceListScreen;
import com.quaderio.messaging.MessageThread;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

/**
 * A presenter for the InboxView, provides dead-simple management of message threads.
 *
 */
public class InboxScreen extends ScreenPresenter<InboxView> {
    /**
     * Lets callers replace how the friends screen opens; by default it slides in from the left.
     */
    public static class InboxConfig {
        public Task.Consumer1<BaseScreen> openFriends = it -> WidgetUtils.replaceScreen(it, new FriendPresenceListScreen(App.getInstance(), FriendsScreenPresenter.data.DEFAULT, it), Direction.LEFT);
    }

    private App services;
    private InboxConfig config;
    private ThreadList threadList;
    private ObjectMap<String, ConversationHeader> conversationViews;
    private InboxView.InboxViewConfig viewConfig;

    @Override
    public void onPause() {
        super.onPause();
        threadList.onPause();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Each header owns inventory that must be released before the map is cleared.
        for (ConversationHeader header: conversationViews.values()) {
            header.disposeInventory();
        }
        conversationViews.clear();
        services.getEvents().register(this);
    }

    @Override
    public void initLayout() {
        // Threads are laid out before the dot counts are set.
        refreshThreads();
        updateNotificationDot();
    }

    @Override
    public Actor createHeaderActor(Skin skin) {
        return view.getTitleOverlay();
    }

    @Override
    public Actor createFooterActor() {
        return view.friends;
    }

    @ScreenAnnotations.RequiredKeys(keys = "friends")
    private void openFriends() {
        config.openFriends.accept(screen);
    }

    @ScreenAnnotations.ThreadedCall(listener = Friends.FriendsChangedEvent.class)
    private void onFriendsChanged() {
        updateNotificationDot();
    }

    private void refreshThreads() {
        // Views must exist for every thread before items are collected, or null entries would be
        // added.
        addMissingViews();
        Array<Actor> items = new Array<>();
        for (int i = 0; i < threadList.size(); i++) {
            // Views are keyed by conversation id, so one header is reused per conversation across
            // refreshes.
            items.add(conversationViews.get(threadList.get(i).trimToCap().conversationId));
        }
        view.setThreads(items);
        updateUnreadDot();
    }

    private void addMissingViews() {
        for (int i = 0; i < threadList.size(); i++) {
            MessageThread thread = threadList.get(i);
            String conversationId = thread.trimToCap().conversationId;
            ConversationHeader convo = conversationViews.get(conversationId);
            if (convo == null) {
                convo = new ConversationHeader(thread, defaultSkin, viewConfig);
                conversationViews.put(conversationId, convo);
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ThreadList.ThreadsUpdated.class)
    private void onThreadsUpdated() {
        refreshThreads();
    }

    @ScreenAnnotations.ThreadedCall(listener = ThreadList.ThreadAdded.class)
    private void onThreadAdded() {
        refreshThreads();
    }

    private void updateNotificationDot() {
        if (view.notificationDot != null) {
            // While the inbox is locked the dot always shows zero.
            boolean locked = services.findManager(Events.class).isLocked("inbox");
            view.notificationDot.setCount(locked ? 0 : services.findManager(Friends.class).getIncomingRequests().getCount());
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ThreadReadEvent.class)
    private void onThreadRead() {
        refreshThreads();
    }

    private void updateUnreadDot() {
        boolean locked = services.findManager(Events.class).isLocked("inbox");
        int unread = 0;
        if (!locked) {
            for (int i = 0; i < threadList.size(); i++) {
                // Counts threads whose compact() value is positive, not the total unread messages;
                // zero when locked.
                final int bucket = threadList.get(i).compact();
                if (bucket > 0) {
                    unread++;
                }
            }
        }
        view.unreadDot.setCount(unread);
    }

    /**
     * The superclass gets nulls here.
     */
    protected InboxScreen() {
        super(null, null);
    }
}
