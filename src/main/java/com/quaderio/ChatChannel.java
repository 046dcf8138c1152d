/*
 * Keeps the recent messages of one chat channel and reports each accepted batch to registered
 * listeners. fetchMessages and the pushed messages routed by ChatManager both end in addMessages
 * on the main thread, which filters messages, rejects duplicates through the sorted set and trims
 * the set to 20. send cleans the text and posts it, and can also show it locally at once.
 * subscribe and unsubscribe toggle the "chat.<channelId>" topic.
 */
package com.quaderio;

import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.chat.v2.api.ChatMessageObject;
import com.quaderio.chat.v2.api.MessagesResponseObject;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.net.http.APIRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ChatChannel extends ListenerProxy<ChatChannel.Listener> {
    /**
     * After each addMessages call the set holds at most this many entries; ChatMessageList sizes
     * its row pool to the same 20.
     */
    private static final int maxMessages = 20;
    private final Object lock = new Object();
    private final Log log;
    /**
     * Because this is a TreeSet, ChatMessageObject's own comparison sets the order, and add
     * rejects a message that compares equal to one already held.
     */
    private final Set<ChatMessageObject> messages;
    private final App context;

    public final String channelId;
    private boolean subscribed;

    public ChatChannel(App context, String channelId) {
        this.context = Preconditions.notNull(context);
        this.channelId = Preconditions.notNull(channelId);
        log = new Log(String.format("Chat (%s)", channelId), true, true, true);
        messages = new TreeSet<>();
    }

    /**
     * The copy is taken under lock, so callers may change the list; ChatMessageList appends its
     * welcome message to it.
     */
    public List<ChatMessageObject> onDone() {
        synchronized (lock) {
            return new ArrayList<>(messages);
        }
    }

    public void send(String input, boolean requiresVerification) {
        final String text = sanitize(input);
        // Text that is empty after sanitizing, such as "  \n ", is never posted.
        if (text.length() > 0) {

            postMessage(channelId, text, requiresVerification);

            // Artist channel messages are also posted to the base channel.
            if (channelId.endsWith("::artist")) {
                // For "abc::artist" this posts to "abc"; verification is false here, so only the
                // artist channel gets the local echo.
                postMessage(channelId.replace("::artist", ""), text, false);
            }
        }
    }

    public void subscribe() {
        // The flag makes repeated calls no-ops, so the topic is subscribed at most once until
        // unsubscribe runs.
        if (!subscribed) {
            context.findManager(DebugMenu.class).subscribe("chat." + channelId);
            subscribed = true;
        }
    }

    public void unsubscribe() {
        if (subscribed) {
            context.findManager(DebugMenu.class).unsubscribe("chat." + channelId);
            subscribed = false;
        }
    }

    public void fetchMessages() {
        final okhttp3.Request req = new RequestBuilder(context).url("api/chat/messages/" + channelId).withAuth().build();
        context.findManager(CachingApiClient.class).execute(req, response -> {
            if (response.isSuccessful()) {
                final List<ChatMessageObject> messages = JsonCodecs.checkSerializable(MessagesResponseObject.class, response.body().string()).getMessages();
                log.verboseFormat("Received %d messages", messages.size());

                // The HTTP callback only parses; the insert is handed to the main thread, where
                // the other addMessages calls also run.
                ThreadUtils.runOnMainThread(() -> addMessages(messages));
                return true;
            } else {
                log.errorFormat("Unexpected server response, code=%d", response.code());
                return false;
            }
        });
    }

    void addMessages(Iterable<ChatMessageObject> rawMessages) {
        final List<ChatMessageObject> added = new ArrayList<>();
        for (ChatMessageObject message : rawMessages) {
            // A message is kept only if it is valid, its sender is not blocked and the set did not
            // already hold it.
            if (message.isValid() && !context.findManager(BlockedUsers.class).isBlocked(message.user.id) && messages.add(message)) {
                log.verboseFormat("Added %s", message);
                added.add(message);
            } else {
                log.verboseFormat("Duplicate %s", message);
            }
        }

        // Listeners receive the accepted messages in the reverse of their arrival order.
        Collections.reverse(added);

        while (messages.size() > maxMessages) {
            log.errorFormat("Trimming");
            // Removes the first element in the set's ordering until at most 20 remain; with 22
            // held, two are removed.
            messages.remove(messages.iterator().next());
        }

        if (added.size() > 0) {
            log.verboseFormat("Added %d messages", added.size());
        }

        // This runs even when nothing was accepted, so listeners can receive an empty list.
        listeners.onMessagesReceived(this, added);
    }

    private void postMessage(String channel, String requestText, boolean requiresVerification) {
        // The same id is sent with the request and stored on the local echo message.
        final String requestId = APIRequest.newRequestId();
        final okhttp3.Request req = new RequestBuilder(context).url("api/chat/messages/" + channel).requestId(requestId).withAuth().textBody(requestText).build();

        context.findManager(CachingApiClient.class).execute(req, response -> {
            if (response.isSuccessful()) {
                log.verboseFormat("request returned - response=%s", response.body());
            } else {
                log.errorFormat("Message failed, we don't really care");
            }
            // Both outcomes return true; a failed post is only logged.
            return true;
        });

        // Show the sent message locally right away
        if (requiresVerification) {
            UserObject user = context.findManager(UserProfileCache.class).getUserObject();
            // The echo uses the current profile and the app's start time, and passes through the
            // same filters as server messages.
            addMessages(Arrays.asList(new ChatMessageObject(ChatMessageObject.ChatMessageType.CHAT, user, context.getStartedAt(), requestText, requestId, null, 0)));
        }
    }

    private static String sanitize(String input) {
        // Trim
        String text = input.trim().replace('\n', ' ');

        // Remove multiple spaces
        while (text.contains("  ")) {
            text = text.replace("  ", " ");
        }

        // Example: "  hi\n\n{x}  " becomes "hi  {x}", then "hi {x}", then "hi x"; without braces,
        // user text stays out of the "{#color|name}" markup that ChatMessageCell builds.
        return text.replaceAll("\\{|\\}", "").replaceAll("\\[|\\]", "");
    }

    public interface Listener {
        void onMessagesReceived(ChatChannel channel, List<ChatMessageObject> messages);
    }
}
