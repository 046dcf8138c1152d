/*
 * Wraps the messaging endpoints: each method builds an authenticated request with RequestBuilder
 * and sends it through the app's CachingApiClient. The response lambda logs the outcome and
 * decodes the JSON body with JsonCodecs when data is expected. It returns true when the call
 * succeeded or, for getThread, when a 404 says the thread does not exist yet. Callbacks run only
 * on those outcomes, so on any other failure the caller is never called back.
 */
package com.quaderio;

import com.quaderio.debug.Log;

import java.util.Date;
import okhttp3.Request;

/**
 * A set of static methods to request data from messaging api.
 *
 */
public class MessagingRequests {
    private static final Log log = new Log(MessagingRequests.class);

    /**
     * Asks the API to delete the given thread.
     */
    public static void deleteThread(App app, String threadId) {
        // DELETE on the thread path. The outcome is only logged and is never reported to the
        // caller.
        Request request = new RequestBuilder(app).path (String.format("api/messaging/threads/%s", threadId)).authenticated().delete().build();
        app.findManager(CachingApiClient.class).sendWithCallback(request, response -> {
            if (response.isSuccessful()) {
                log.verboseFormat("Thread %s deleted.", threadId);
                return true;
            } else {
                log.verbose("Failed");
                return false;
            }

        });
    }

    /**
     * Asks the API for a page of messages of the given thread.
     */
    public static void getMessages(App app, String threadId, int limit, Date before, Date after, final Task.Consumer1<MessagesPage> callback) {
        // Example: a limit of 20 and a before date give "...messages?limit=20&before=" plus that
        // date's epoch milliseconds. after is appended the same way, and either bound can be null
        // to leave it out.
        String path = String.format("api/messaging/threads/%s/messages?limit=%d", threadId, limit);
        if (before != null) {
            path = path + String.format("&before=%d", before.getTime());
        }
        if (after != null) {
            path = path + String.format("&after=%d", after.getTime());
        }

        Request request = new RequestBuilder(app).path(path).authenticated().build();
        app.findManager(CachingApiClient.class).sendWithCallback(request, response -> {
            if (response.isSuccessful()) {
                log.verbose("Got messaging thread ");
                // The body is read once here as a string and decoded into a MessagesPage before
                // the callback sees it.
                Task.Functions.accept(callback, JsonCodecs.fromJson(MessagesPage.class, response.body().string()));
                return true;
            } else {
                log.verbose("Failed");
                return false;
            }
        });
    }

    /**
     * Asks the API for the given thread; passes null when it does not exist yet.
     */
    public static void getThread(App app, String threadId, final Task.Consumer1<ConversationThread> callback) {
        Request request = new RequestBuilder(app).path(String.format("api/messaging/threads/%s", threadId)).authenticated().build();
        app.findManager(CachingApiClient.class).sendWithCallback(request, response -> {
            if (response.isSuccessful()) {
                log.verbose("Got messaging thread ");
                Task.Functions.accept(callback, JsonCodecs.fromJson(ConversationThread.class, response.body().string()));
                return true;
            } else if (response.code() == 404) {
                log.verbose("Such message thread does not exist yet ");
                Task.Functions.accept(callback, null);
                return true;
            } else {
                log.verbose("Failed");
                return false;
            }
        });
    }

    /**
     * Asks the API for the paged set of all threads of the user.
     */
    public static void getThreads(App app, final Task.Consumer1<ThreadsPage> callback, String startKey) {
        // Page size is fixed at 10, and a non-null startKey is appended as start_key to ask for a
        // later page.
        String path = String.format("/api/messaging/threads?limit=%d", 10);
        if (startKey != null) {
            path += ("&start_key=" + startKey);
        }

        Request request = new RequestBuilder(app).path(path).authenticated().build();
        app.findManager(CachingApiClient.class).sendWithCallback(request, response -> {
            if (response.isSuccessful()) {
                log.verbose("Got messaging threads");

                Task.Functions.accept(callback, JsonCodecs.fromJson(ThreadsPage.class, response.body().string()));
                return true;
            } else {
                log.verbose("Failed");
                return false;
            }

        });
    }

    /**
     * Asks the API to mark the given message of the thread as read.
     */
    public static void markAsRead(App app, String threadId, final String messageId) {

        // A PUT on the message's mark_read path marks only that one message of the thread as read.
        Request request = new RequestBuilder(app).path (String.format("/api/messaging/threads/%s/messages/%s/mark_read", threadId, messageId)).authenticated().put().build();
        app.findManager(CachingApiClient.class).sendWithCallback(request, response -> {
            if (response.isSuccessful()) {
                log.verbose("Successfully marked message as read");
                return true;
            } else {
                log.verbose("Failed");
                return false;
            }

        });
    }

    /**
     * send message to user; onSent, when given, runs once the server has it
     */
    public static void sendMessage(App app, final Message message, final Task onSent) {

        // The whole Message is encoded as the JSON body and its thread id chooses the path, so the
        // message must carry a thread id before it is sent.
        String json = JsonCodecs.toJson(Message.class, message);

        Request request = new RequestBuilder(app).path (String.format("/api/messaging/threads/%s/messages", message.getThreadId())).authenticated().body(json,RequestBuilder.JSON_TYPE).build();
        app.findManager(CachingApiClient.class).sendWithCallback(request, response -> {
            if (response.isSuccessful()) {
                log.verbose("Successfully submitted message");
                // onSent runs only after a successful response; a failed send is logged and onSent
                // never runs.
                Task.Functions.run(onSent);
                return true;
            } else {
                log.verbose("Failed");
                return false;
            }
        });
    }

}
