// Part of the stand-in for the game's own server: the start, login and registration calls.
package com.quaderio.stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** {@code register_guest}, {@code init}, {@code login_email}, the OAuth connects and {@code GET api/users/user/me}. */
final class LoginCalls {
    private LoginCalls() {
    }

    static void install(GameServer server) {
        server.rpc("register_guest", call -> {
            final Player player = server.register();
            call.actAs(player);
            return login(player, true);
        });
        server.rest("GET", "api/users/user/me", call -> user(call.player()));
    }

    /** The {@code LoginResponse} fields. */
    static Map<String, Object> login(Player player, boolean incomplete) {
        final Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("login", player.login);
        reply.put("user_id", player.userId);
        reply.put("udid", player.udid);
        reply.put("incomplete", incomplete);
        reply.put("start_zone_id", player.progress.getOrDefault("zone", "rooftop"));
        return reply;
    }

    /** The user object as {@code api/users/user/...} shows it. */
    static Map<String, Object> user(Player player) {
        final Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", player.userId);
        user.put("name", player.login);
        user.put("type", player.type);
        user.put("avatar", Map.of("gender", player.gender, "items", List.copyOf(player.avatarItems)));
        user.put("profile", player.profile);
        return user;
    }
}
