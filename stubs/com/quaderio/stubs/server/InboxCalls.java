// Part of the stand-in for the game's own server: the inbox's gifts, achievements, the news feed with its comments
// and votes, and the Beat TV articles.
package com.quaderio.stubs.server;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The personal log ({@code logs}). Gifts: a player's gifts wait in {@code data("inbox")} under {@code gifts} ({@code {gift_id, type, title, msg,
 * icon_id, timestamp, rewards[{type, amount, name}]}}, each reward named as listed); accepting one takes it out and adds its rewards to the wallet, rejecting one takes it
 * out, and a gift sent to Facebook friends waits in the inbox of each player linked to one of those ids.
 * Achievements: those submitted are kept under {@code achievements} and their display info goes on the {@code init}
 * reply ({@code achievementBgDto}). Articles: a player's Beat TV articles are kept under {@code articles}
 * ({@code {offer_id, title, description, url, video, reward}}), sent as {@code beat_tv} on the {@code init} reply;
 * reading one marks it earned and gives its reward once. News: the feed is every player's posts under
 * {@code data("buzz")} {@code posts} ({@code {id, title, body, content_type, content_url, updated_at}}), grouped by author, with
 * their comments and votes.
 */
final class InboxCalls {
    private InboxCalls() {
    }

    static void install(GameServer server) {
        server.rpc("monster_gifts_inbox", call -> inbox(call.player()));
        server.rpc("monster_gifts_accept", call -> accept(call.player(), List.of(String.valueOf(call.string("gift_id")))));
        server.rpc("monster_gifts_accept_all", call -> accept(call.player(), strings(call.list("gift_ids"))));
        server.rpc("monster_gifts_reject", call -> {
            final Player player = call.player();
            take(player, strings(call.list("gift_ids")));
            return inbox(player);
        });
        server.rpc("monster_gifts_send", call -> {
            final Player sender = call.player();
            for (String fbId : strings(call.list("fb_ids"))) {
                final Player friend = server.findPlayer(p -> fbId.equals(p.services.get("facebook_connect")));
                if (friend != null) {
                    final Map<String, Object> gift = new LinkedHashMap<>();
                    gift.put("gift_id", "gift-" + sender.userId + "-" + System.nanoTime());
                    gift.put("type", "gift");
                    gift.put("title", sender.login);
                    gift.put("fb_id", sender.services.get("facebook_connect"));
                    gift.put("icon_id", "gift");
                    gift.put("timestamp", System.currentTimeMillis());
                    gift.put("rewards", List.of(Map.of("type", "energy", "amount", 1)));
                    list(friend, "inbox", "gifts").add(gift);
                }
            }
            return null;
        });
        // The player's log: what happened to it ({@code logs}), with no friend or crew requests kept here.
        server.rpc("personal_log", call -> {
            final Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("logs", list(call.player(), "inbox", "logs"));
            reply.put("friend_requests", List.of());
            reply.put("troop_requests", List.of());
            reply.put("categories", List.of());
            return reply;
        });
        server.rpc("achievements_submit", call -> {
            final List<Map<String, Object>> achievements = list(call.player(), "inbox", "achievements");
            if (achievements.stream().noneMatch(a -> a.get("id").equals(call.string("achievement")))) {
                achievements.add(Map.of("id", String.valueOf(call.string("achievement"))));
            }
            return null;
        });
        server.also("init", (call, reply) -> {
            final Player player = call.playerOrNull();
            if (player == null) {
                return;
            }
            final Map<String, Object> info = new LinkedHashMap<>();
            for (Map<String, Object> achievement : list(player, "inbox", "achievements")) {
                info.put(String.valueOf(achievement.get("id")), new LinkedHashMap<>());
            }
            reply.put("achievementBgDto", Map.of("default_info", new LinkedHashMap<>(), "info", info));
            reply.put("beat_tv", Map.of("articles", list(player, "inbox", "articles")));
        });
        server.rpc("read_article", call -> {
            final Player player = call.player();
            for (Map<String, Object> article : list(player, "inbox", "articles")) {
                if (article.get("offer_id").equals(call.string("id")) && !Boolean.TRUE.equals(article.get("earned"))) {
                    article.put("earned", true);
                    if (article.get("reward") instanceof Map) {
                        give(player, List.of(article.get("reward")));
                    }
                }
            }
            return Map.of("articles", list(player, "inbox", "articles"));
        });
        server.rest("GET", "api/buzz/feed", call -> {
            final List<Object> feed = new ArrayList<>();
            for (Player author : server.players()) {
                final List<Map<String, Object>> posts = list(author, "buzz", "posts");
                if (!posts.isEmpty()) {
                    final List<Object> shown = new ArrayList<>();
                    for (Map<String, Object> post : posts) {
                        // A post is as new as the first feed that lists it (to the second: the story sorts on the text).
                        post.putIfAbsent("updated_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
                        final Map<String, Object> copy = new LinkedHashMap<>(post);
                        copy.put("comment_count", comments(server, post.get("id")).size());
                        copy.put("upvotes", votes(server, post.get("id")));
                        copy.putIfAbsent("featured", false);
                        shown.add(copy);
                    }
                    final Map<String, Object> profile = new LinkedHashMap<>();
                    profile.put("name", author.login);
                    if (author.profile.get("image") != null) {
                        profile.put("image_url", author.profile.get("image"));
                    }
                    feed.add(Map.of("profile", profile, "posts", shown));
                }
            }
            return feed.isEmpty() ? new LinkedHashMap<>() : Map.of("posts", feed);
        });
        server.rest("GET", "api/buzz/post/{postId}/comments", call -> comments(server, call.param("postId")));
        server.rest("POST", "api/buzz/comment", call -> {
            final Map<String, Object> comment = new LinkedHashMap<>();
            final Player player = call.playerOrNull();
            comment.put("id", "comment-" + System.nanoTime());
            comment.put("post_id", call.string("post_id"));
            comment.put("parent_id", call.string("parent_id"));
            comment.put("body", call.string("body"));
            comment.put("user_id", player == null ? null : player.userId);
            comment.put("user", player == null ? null : Map.of("id", player.userId, "name", player.login));
            list(player == null ? author(server, call.string("post_id")) : player, "buzz", "comments").add(comment);
            return comment;
        });
        server.rest("POST", "api/buzz/vote", call -> {
            // A vote without a player (StoryPagePresenter sends none) counts once more for the post's author to show.
            final Player player = call.playerOrNull() != null ? call.playerOrNull() : author(server, call.string("object_id"));
            final List<Map<String, Object>> votes = player == null ? null
                    : list(player, "buzz", call.playerOrNull() != null ? "votes" : "anonymous_votes");
            if (votes != null && (call.playerOrNull() == null || votes.stream().noneMatch(v -> v.get("object_id").equals(call.string("object_id"))))) {
                votes.add(Map.of("object_id", String.valueOf(call.string("object_id"))));
            }
            return null;
        });
        server.rest("GET", "api/buzz/me/votes", call -> list(call.player(), "buzz", "votes"));
        server.rest("POST", "api/buzz/post/{postId}/view", call -> {
            final List<Map<String, Object>> viewed = list(call.player(), "buzz", "viewed");
            viewed.add(Map.of("id", call.param("postId")));
            return null;
        });
    }

    /** The gifts and the gift bar of the player's inbox. */
    private static Map<String, Object> inbox(Player player) {
        final Map<String, Object> reply = new LinkedHashMap<>();
        final List<Map<String, Object>> gifts = list(player, "inbox", "gifts");
        for (Map<String, Object> gift : gifts) {
            // A gift that the server put in the inbox has the time it is first listed and, unless it names one, the generic icon.
            gift.putIfAbsent("timestamp", System.currentTimeMillis());
            gift.putIfAbsent("icon_id", "gift");
            gift.put("rewards", named(gift.get("rewards")));
        }
        reply.put("gifts", new ArrayList<>(gifts));
        reply.put("gifts_bar", Map.of("text", String.valueOf(gifts.size()), "ratio", gifts.size() + "/" + gifts.size()));
        return reply;
    }

    /** The rewards, each with its name as a server sends it: unless it has one, its id's or type's ("gold" is "Gold"). */
    @SuppressWarnings("unchecked")
    private static List<Object> named(Object rewards) {
        final List<Object> named = new ArrayList<>();
        for (Object reward : rewards instanceof List ? (List<Object>) rewards : List.of()) {
            final Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) reward);
            final String id = String.valueOf(copy.getOrDefault("id", copy.get("type")));
            copy.putIfAbsent("name", id.substring(0, 1).toUpperCase() + id.substring(1).replace('_', ' '));
            named.add(copy);
        }
        return named;
    }

    private static Map<String, Object> accept(Player player, List<String> ids) {
        final List<Object> rewards = new ArrayList<>();
        for (Map<String, Object> gift : take(player, ids)) {
            if (gift.get("rewards") instanceof List) {
                rewards.addAll((List<?>) gift.get("rewards"));
            }
        }
        give(player, rewards);
        final Map<String, Object> reply = inbox(player);
        reply.put("rewards", rewards);
        return reply;
    }

    /** Adds each currency reward to the wallet (energies up to their maximum). */
    private static void give(Player player, List<?> rewards) {
        for (Object reward : rewards) {
            final Map<?, ?> map = (Map<?, ?>) reward;
            final String type = String.valueOf(map.get("type"));
            final int amount = map.get("amount") instanceof Number ? ((Number) map.get("amount")).intValue() : 0;
            player.add(type, player.max(type) > 0 ? Math.min(amount, player.max(type) - player.balance(type)) : amount);
        }
    }

    /** Takes the gifts of these ids out of the inbox, and returns them. */
    private static List<Map<String, Object>> take(Player player, List<String> ids) {
        final List<Map<String, Object>> taken = new ArrayList<>();
        list(player, "inbox", "gifts").removeIf(gift -> ids.contains(String.valueOf(gift.get("gift_id"))) && taken.add(gift));
        return taken;
    }

    private static List<Object> comments(GameServer server, Object postId) {
        final List<Object> comments = new ArrayList<>();
        for (Player player : server.players()) {
            for (Map<String, Object> comment : list(player, "buzz", "comments")) {
                if (String.valueOf(postId).equals(comment.get("post_id"))) {
                    comments.add(comment);
                }
            }
        }
        return comments;
    }

    private static int votes(GameServer server, Object objectId) {
        int count = 0;
        for (Player player : server.players()) {
            for (String kind : new String[] {"votes", "anonymous_votes"}) {
                count += (int) list(player, "buzz", kind).stream().filter(v -> String.valueOf(objectId).equals(v.get("object_id"))).count();
            }
        }
        return count;
    }

    /** The player who wrote the post, or null. */
    private static Player author(GameServer server, String postId) {
        return server.findPlayer(p -> list(p, "buzz", "posts").stream().anyMatch(post -> String.valueOf(post.get("id")).equals(postId)));
    }

    private static List<String> strings(List<Object> values) {
        final List<String> strings = new ArrayList<>();
        if (values != null) {
            for (Object value : values) {
                strings.add(value instanceof Double && (Double) value == Math.rint((Double) value)
                        ? String.valueOf(((Double) value).longValue()) : String.valueOf(value));
            }
        }
        return strings;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Player player, String area, String name) {
        synchronized (player) {
            return (List<Map<String, Object>>) player.data(area).computeIfAbsent(name, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        }
    }
}
