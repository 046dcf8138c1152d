/*
 * Routes chat traffic through the app event bus. subscribeEvents wires two handlers: incoming
 * screen data of class chatMessage is filtered by the chat debug flag and by blocked users, stored
 * in the shared ChatLog and re-announced as events, while serverMessage data becomes a
 * ServerMessageEvent. A ChatSubmitEvent goes the other way: its text is trimmed and sent out as a
 * NetworkEvent. The same ChatLog instance reaches every listener through ChatMessageReceivedEvent.
 */
package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.user.User;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.chat.ChatMessage;

/**
 *  Chat Controller for receiving and sending messages. Received messages
 *  are added to the message store.
 */
public class ChatController extends EngineSystem {
    /**
     * One log for the lifetime of this controller; getMessageStore and each
     * ChatMessageReceivedEvent expose this same instance.
     */
    private final ChatLog messageStore = new ChatLog();

    private static boolean isChatEnabled () {
        return App.getViewManager().isEnabled(SettingsManager.DebugFlag.CHAT);
    }

    public ChatLog getMessageStore () {
        return messageStore;
    }

    @Override
    public void subscribeEvents () {
        App.getEventBus().subscribe(this, TypedScreenData.class, event -> {
            if (event.className.equals("chatMessage")) {
                // Received chat is dropped silently when the flag is off; sendChatMessage does not
                // check the flag.
                if (!isChatEnabled()) return;
                final String clientId = event.values.i("clientId");
                final String message = event.values.i("message");
                handleChatMessage(clientId, message);
            } else if (event.className.equals("serverMessage")) {
                final String message = event.values.i("message");
                // A serverMessage without a message value posts nothing.
                if (message != null) App.getEventBus().post(new ServerMessageEvent(message));
            }
        });

        App.getEventBus().subscribe(this, ChatSubmitEvent.class, event -> sendChatMessage(event.message));
    }

    // Handle receiving chat messages
    private void handleChatMessage (String userId, String message) {
        if (App.getManager(BlockedUsers.class).isBlocked(userId)) {
            Log.logWarningFormat("User %s has been muted", userId);
            return;
        }
        final User user = App.getModules().findUser(userId);
        if (user == null) {
            Log.logError("Received chat message, but user isn't known, userId=" + userId);
        } else {
            // The timestamp is taken when the message is handled here, not from the incoming data.
            final ChatLogMessage chatMessage = new ChatLogMessage(null, message, TimeUtils.Timestamp.now());
            // Messages whose sender is the current user get the local renderer; every other sender
            // gets a remote renderer built from their User.
            final ChatMessageRenderer labelFactory = user.isCurrentUser() ? new LocalLabelFactory() : new RemoteLabelFactory(user);
            getMessageStore().addEntry(chatMessage, labelFactory);
            App.getEventBus().post(new ChatMessageReceivedEvent(getMessageStore(), chatMessage, user));
            App.getEventBus().post(new EntityMessageEvent(userId, user.getLogin(), message, false));
        }
    }

    // Construct and send chat messages
    private void sendChatMessage (String message) {
        // Both checks throw from inside the event-bus handler; for example "  hi " is sent as
        // "hi", while "   " trims to length 0 and throws IllegalArgumentException.
        if (message == null) throw new NullPointerException("Text must not be null");
        final String trimmed = message.trim();
        if (trimmed.length() == 0) throw new IllegalArgumentException("Message must be more than 0 characters, trimmed");
        final ChatMessage chatMessage = new ChatMessage();
        chatMessage.message = trimmed;
        App.getEventBus().post(new NetworkEvent(chatMessage));
    }

    public static class ChatMessageReceivedEvent extends Event {
        public final ChatLog messageStore;
        public final ChatLogMessage message;
        public final User user;

        public ChatMessageReceivedEvent (ChatLog messageStore, ChatLogMessage message, User user) {
            this.messageStore = messageStore;
            this.message = message;
            this.user = user;
        }
    }

    public static class ServerMessageEvent extends Event {
        public final String message;

        public ServerMessageEvent (String message) {
            this.message = message;
        }
    }

    public static class ChatSubmitEvent extends Event {
        public String message;
    }
}
