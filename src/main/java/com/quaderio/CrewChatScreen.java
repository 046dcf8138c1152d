package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.Crew;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

/**
 * Presents the crew chat and keeps the unread badge and visibility events in step with the thread.
 */
public class CrewChatScreen extends ScreenPresenter<CrewChatLayout> implements ChatLog.ChatLogListener {

    private final CrewStore crewService;
    private final Crew crew;
    private final ChatLog thread;

    boolean chatVisible;

    /**
     * Needs a current crew with a StatStoreHolder; a missing crew throws here.
     */
    public CrewChatScreen(LayoutScreen<?> screen) {
        super(new CrewChatLayout(), screen);

        this.crewService = App.getManager(CrewStore.class);

        this.crew = this.crewService.getCrew();
        final StatStoreHolder holder = this.crew.get(StatStoreHolder.class);

        this.thread = holder.store;
    }

    /**
     * Stops thread updates and tells listeners the chat is hidden; called from both dispose and a
     * failed crew fetch, so it may run twice.
     */
    public void unregister() {
        thread.removeObserver(this);

        App.getEventBus().post(new CrewNotificationHandler.MessageReceived());
        App.getEventBus().post(new CrewNotificationHandler.ChatVisibilityChanged(false));
    }

    @Override
    public void onResume() {
        // Clears any keyboard focus held on the stage.
        if (rootTable.E() != null) {
            rootTable.E().b((Actor) null);
        }
        App.getEventBus().post(new CrewNotificationHandler.ChatVisibilityChanged(false));
        App.getEventBus().post(new CrewNotificationHandler.MessageReceived());
        // While chatVisible is false, count changes update the badge.
        chatVisible = false;
    }


    @Override
    public void onPause() {
        // Marked visible here, and the badge is zeroed while it stays that way.
        App.getEventBus().post(new CrewNotificationHandler.ChatVisibilityChanged(true));
        App.getEventBus().post(new CrewNotificationHandler.MessageReceived());
        view.logNotification.setCount(0);
        chatVisible = true;
    }

    @Override
    public void dispose() {
        unregister();
        super.dispose();
    }

    @Override
    public void onEntryAdded(ChatLog.ChatLogEntry entry) {
        view.onThreadUpdated(entry);
    }

    @Override
    public void initLayout() {
        // Listener is added on layout and removed in unregister.
        thread.register(this);

        final int count = getUnreadCount();

        view.logNotification.setCount(count);

        view.messageField.a(new TextField.a() {

            @Override
            public void b(TextField textField) {

            }

            // The keyboard send action sends the message and reports the event as handled.
            @Override
            public boolean a(TextField textField) {
                sendMessage();
                return true;
            }
        });

    }

    @Override
    public Actor createHeaderActor(Skin skin) {
        return view.getChatNotification();
    }

    @Override
    public Actor createFooterActor() {
        return view.topRightActor;
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewEdited.class)
    private void onCrewEdited(CrewStore.CrewEdited event) {
        onShow();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewUpdated.class)
    private void onCrewUpdated(CrewStore.CrewUpdated event) {
        onShow();
        // A crew update also ends any loading state on the screen.
        screen.setLoading(false);
    }

    private int getUnreadCount() {
        return App.getManager(CrewNotificationHandler.class).snapshotCounts().messages;
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.MessageSent.class)
    private void onMessageSent(CrewStore.MessageSent event) {
        view.onShow();
    }

    @ScreenAnnotations.RequiredKeys(keys = { "sendButton" })
    private void sendMessage() {
        // Field is cleared before the empty check, so whitespace-only input is wiped but not sent.
        final String message = view.messageField.aq().trim();
        this.view.messageField.a("");
        if (message.length() > 0) {
            crewService.sendCrewMessage(message);
        }
        Gdx.i.close();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewNotificationHandler.CountsChanged.class)
    private void onCountsChanged(CrewNotificationHandler.CountsChanged event) {
        // Count changes are ignored while the chat is marked visible.
        if (!chatVisible) {
            Log.logI("Updating crew notifications to %d", event.counts.messages);
            view.logNotification.setCount(event.counts.messages);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewFetchFailed.class)
    private void onCrewFetchFailed() {
        unregister();
    }
}
