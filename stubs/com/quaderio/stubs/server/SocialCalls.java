// Stands in for the game server's direct messaging, chat channels and follows: threads between players with their
// messages, the channels' messages, and who follows whom, kept in memory and shared by all players.
package com.quaderio.stubs.server;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The messaging and follow calls. A thread is named by its two players' ids, {@code <userId>-<userId>} in sorted order,
 * and comes into being with its first message. A friend request is a follow: the players that follow the caller and
 * that it does not follow back are its friend requests, and following back accepts one.
 */
final class SocialCalls {
    private final GameServer server;
    private final Map<String, List<Map<String, Object>>> threads = new LinkedHashMap<>();
    /** The chat channels' messages, oldest first, the last 20 kept. */
    private final Map<String, List<Map<String, Object>>> channels = new LinkedHashMap<>();

    private SocialCalls(GameServer server) {
        this.server = server;
    }

    static void install(GameServer server) {
        final SocialCalls social = new SocialCalls(server);
        server.rest("GET", "api/messaging/threads", call -> {
            final List<Object> mine = new ArrayList<>();
            for (String threadId : social.threads.keySet()) {
                if (social.isMember(threadId, call.player())) {
                    mine.add(social.thread(threadId));
                }
            }
            final Map<String, Object> page = new LinkedHashMap<>();
            page.put("threads", mine);
            return page;
        });
        server.rest("GET", "api/messaging/threads/{threadId}", call -> {
            social.messages(call.param("threadId"), call.player());
            return social.thread(call.param("threadId"));
        });
        server.rest("DELETE", "api/messaging/threads/{threadId}", call -> {
            social.messages(call.param("threadId"), call.player());
            social.threads.remove(call.param("threadId"));
            return "";
        });
        server.rest("GET", "api/messaging/threads/{threadId}/messages", call -> {
            final Map<String, Object> page = new LinkedHashMap<>();
            page.put("messages", new ArrayList<>(social.messages(call.param("threadId"), call.player())));
            return page;
        });
        server.rest("PUT", "api/messaging/threads/{threadId}/messages/{messageId}/mark_read", call -> {
            social.messages(call.param("threadId"), call.player());
            return "";
        });
        server.rest("POST", "api/messaging/threads/{threadId}/messages", social::send);

        // Chat channels (a zone's, an artist's): anyone reads them, a player writes plain text (HomeCalls has the settings).
        server.rest("GET", "api/chat/messages/{channelId}", call -> {
            return Map.of("messages", new ArrayList<>(social.channels.getOrDefault(call.param("channelId"), List.of())));
        });
        server.rest("POST", "api/chat/messages/{channelId}", call -> {
            final Player player = call.player();
            final List<Map<String, Object>> messages = social.channels.computeIfAbsent(call.param("channelId"), id -> new ArrayList<>());
            final Map<String, Object> message = new LinkedHashMap<>();
            message.put("message", call.body);
            message.put("timestamp", System.currentTimeMillis());
            message.put("type", "chat");
            message.put("user", LoginCalls.user(player));
            message.put("uuid", call.param("channelId") + "-" + player.userId + "-" + System.nanoTime());
            messages.add(message);
            if (messages.size() > 20) {
                messages.remove(0);
            }
            return "";
        });

        server.rest("GET", "api/users/user/{userId}", call -> LoginCalls.user(social.user(call.param("userId"))));
        server.rest("POST", "api/users/user/me/follow/{userId}", call -> {
            call.player().following.add(social.user(call.param("userId")).userId);
            return "";
        });
        server.rest("DELETE", "api/users/user/me/follow/{userId}", call -> {
            call.player().following.remove(call.param("userId"));
            return "";
        });
        server.rest("GET", "api/users/user/me/following", call -> {
            final List<Object> following = new ArrayList<>();
            for (String userId : call.player().following) {
                following.add(Map.of("id", userId));
            }
            return following;
        });
        server.also("personal_log", (call, reply) -> {
            final List<Object> requests = new ArrayList<>();
            for (Player other : server.players()) {
                if (other.following.contains(call.player().userId) && !call.player().following.contains(other.userId)) {
                    requests.add(Map.of("user_id", other.userId, "login", other.login,
                            "inventory", Map.of("gender", other.gender, "items", new ArrayList<>(other.items))));
                }
            }
            reply.put("friend_requests", requests);
        });
        // Mojis: this server sells none, so a player owns none, and the active one is the profile's, if it has one.
        server.rest("GET", "api/users/moji", call -> List.of());
        server.rest("GET", "api/users/me/moji", call -> {
            call.player();
            return List.of();
        });
        server.rest("GET", "api/users/user/me/profile/moji", call -> {
            final Object moji = call.player().profile.get("moji");
            if (moji == null) {
                throw new GameServer.Refused(404, "no moji");
            }
            return Map.of("id", moji);
        });
    }

    private Object send(Call call) {
        final String threadId = call.param("threadId");
        final Player player = call.player();
        if (!isMember(threadId, player)) {
            throw new GameServer.Refused(404, "no such thread");
        }
        final List<Map<String, Object>> messages = threads.computeIfAbsent(threadId, id -> new ArrayList<>());
        final Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", threadId + "-" + (messages.size() + 1));
        message.put("threadId", threadId);
        message.put("userId", player.userId);
        message.put("payload", call.request.get("payload"));
        message.put("createdAt", Instant.now().toString());
        messages.add(message);
        return "";
    }

    /** The thread's messages, for one of its two players; refuses anyone else or a thread with no messages. */
    private List<Map<String, Object>> messages(String threadId, Player player) {
        if (!isMember(threadId, player) || !threads.containsKey(threadId)) {
            throw new GameServer.Refused(404, "no such thread");
        }
        return threads.get(threadId);
    }

    /** The player of the user id; refuses an unknown one. */
    private Player user(String userId) {
        final Player player = server.findPlayer(p -> p.userId.equals(userId));
        if (player == null) {
            throw new GameServer.Refused(404, "no such user");
        }
        return player;
    }

    /** Whether the player is one of the thread's two; a thread has one id, its players' ids in sorted order. */
    private boolean isMember(String threadId, Player player) {
        final String[] ids = threadId.split("-");
        return ids.length == 2 && ids[0].compareTo(ids[1]) < 0 && (ids[0].equals(player.userId) || ids[1].equals(player.userId))
                && server.findPlayer(p -> p.userId.equals(ids[0])) != null && server.findPlayer(p -> p.userId.equals(ids[1])) != null;
    }

    private Map<String, Object> thread(String threadId) {
        final List<Map<String, Object>> messages = threads.get(threadId);
        final Map<String, Object> last = messages.get(messages.size() - 1);
        final Map<String, Object> thread = new LinkedHashMap<>();
        thread.put("id", threadId);
        thread.put("lastMessage", last);
        thread.put("lastMessageAt", last.get("createdAt"));
        thread.put("lastMessageId", last.get("id"));
        thread.put("unreadCount", 0);
        // Its two users as a profile gives them (the thread's row draws the other one's avatar).
        final List<Object> users = new ArrayList<>();
        for (String userId : threadId.split("-")) {
            users.add(LoginCalls.user(server.findPlayer(p -> p.userId.equals(userId))));
        }
        thread.put("users", users);
        return thread;
    }
}
