// Part of the stand-in for the game's own server: the start, login and registration calls.
package com.quaderio.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code register_guest}, {@code init}, {@code login_email}, the OAuth connects ({@code facebook_connect},
 * {@code google_connect}) and {@code GET api/users/user/me}. The game's status codes: BAD_UDID 1, NOT_REGISTERED 12,
 * THIRD_PARTY_NOT_REGISTERED 16.
 */
final class LoginCalls {
    private LoginCalls() {
    }

    static void install(GameServer server) {
        server.rpc("register_guest", call -> {
            final Player player = server.register();
            call.actAs(player);
            return login(player);
        });
        server.rpc("login_email", call -> {
            final String email = call.string("email");
            final Player player = server.findPlayer(p -> p.email != null && p.email.equalsIgnoreCase(email));
            if (player == null || player.password == null || !player.password.equals(call.string("password"))) {
                throw new GameServer.Refused(12, "wrong email or password");
            }
            call.actAs(player);
            return login(player);
        });
        server.rpc("facebook_connect", call -> connect(call, call.string("access_token")));
        server.rpc("google_connect", call -> connect(call, call.string("google_id") != null ? call.string("google_id")
                : call.string("google_token") != null ? call.string("google_token") : call.string("access_token")));
        server.rpc("init", LoginCalls::init);
        server.rest("GET", "api/users/user/me", call -> user(call.player()));
    }

    /**
     * A service account already linked logs in as its player; otherwise it is linked to the calling player. With
     * neither, the service account is not registered.
     */
    private static Map<String, Object> connect(Call call, String serviceId) {
        final String service = call.name;
        final Player linked = serviceId == null ? null : call.server.findPlayer(p -> serviceId.equals(p.services.get(service)));
        final Player player = linked != null ? linked : call.playerOrNull();
        if (player == null || serviceId == null) {
            throw new GameServer.Refused(16, "no account for this " + service);
        }
        player.services.put(service, serviceId);
        call.actAs(player);
        return login(player);
    }

    /** Starts a session: takes the gender and queued avatar items that the request brings, answers the player's state. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> init(Call call) {
        final Player player = call.player();
        if (call.string("gender") != null) {
            player.gender = call.string("gender");
        }
        final Map<String, Object> queued = call.map("queued_equip_items");
        if (queued != null && queued.get("items") instanceof List) {
            for (Object entry : (List<Object>) queued.get("items")) {
                final Map<String, Object> sent = (Map<String, Object>) entry;
                Map<String, Object> item = player.item(String.valueOf(sent.get("item_id")));
                if (item == null) {
                    item = new LinkedHashMap<>();
                    item.put("item_id", sent.get("item_id"));
                    item.put("owned_amount", 1);
                    player.items.add(item);
                }
                item.put("equipped", true);
                item.put("active_palette", sent.get("active_palette") instanceof Number ? ((Number) sent.get("active_palette")).intValue() : 0);
            }
            player.inventoryVersion++;
        }
        final Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("user_id", player.userId);
        reply.put("login", player.login);
        reply.put("gender", player.gender);
        reply.put("userProfile", player.profile);
        final Map<String, Object> inventory = new LinkedHashMap<>();
        inventory.put("gender", player.gender);
        inventory.put("items", new ArrayList<>(player.items));
        reply.put("inventory", inventory);
        reply.put("inventory_version", String.valueOf(player.inventoryVersion));
        reply.put("settings", player.data("settings"));
        if (player.progress.containsKey("finished_tutorial_stages")) {
            reply.put("finished_tutorial_stages", player.progress.get("finished_tutorial_stages"));
        }
        return reply;
    }

    /** The {@code LoginResponse} fields; a guest who has set no email is still incomplete. */
    static Map<String, Object> login(Player player) {
        final Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("login", player.login);
        reply.put("user_id", player.userId);
        reply.put("udid", player.udid);
        reply.put("incomplete", player.email == null);
        reply.put("startZoneId", player.progress.get("current_zone"));
        return reply;
    }

    /** The user object as {@code api/users/user/...} shows it: id, name, type, avatar, profile, followers. */
    static Map<String, Object> user(Player player) {
        final Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", player.userId);
        user.put("name", player.login);
        user.put("type", player.type);
        final List<Map<String, Object>> worn = new ArrayList<>();
        for (Map<String, Object> item : player.items) {
            if (Boolean.TRUE.equals(item.get("equipped"))) {
                worn.add(Map.of("id", item.get("item_id"), "active_palette", item.getOrDefault("active_palette", 0)));
            }
        }
        user.put("avatar", Map.of("gender", player.gender, "items", worn));
        user.put("profile", player.profile);
        int followers = 0;
        for (Player other : player.server.players()) {
            followers += other.following.contains(player.userId) ? 1 : 0;
        }
        user.put("followers", Map.of("count", followers));
        return user;
    }
}
