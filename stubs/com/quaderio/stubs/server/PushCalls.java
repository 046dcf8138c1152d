// Part of the stand-in for the game's own server: the push registration calls.
package com.quaderio.stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code register_push} (a push service's registration id, by service) and {@code POST api/push/token/register} (the
 * Firebase token, a form field, answered with the topics to subscribe). The tokens are kept on the player under "push".
 */
final class PushCalls {
    /** The topic by which chat settings reach every player. */
    static final String CHAT_SETTINGS = "chat.settings";

    private PushCalls() {
    }

    static void install(GameServer server) {
        server.rpc("register_push", call -> {
            final String token = call.string("token");
            if (token == null || token.isEmpty()) {
                throw new GameServer.Refused(2, "no token");
            }
            final Map<String, Object> push = call.player().data("push");
            push.put(call.string("service"), token);
            push.put("os", call.string("os"));
            return null;
        });
        server.rest("POST", "api/push/token/register", call -> {
            final String token = form(call.body).get("token");
            if (token == null || token.isEmpty()) {
                throw new GameServer.Refused(400, "no token");
            }
            final Player player = call.playerOrNull();
            final Map<String, Object> reply = new LinkedHashMap<>();
            if (player != null) {
                player.data("push").put("firebase", token);
            }
            reply.put("namespace", player != null ? "user." + player.userId : "guest");
            reply.put("topics", List.of(CHAT_SETTINGS));
            return reply;
        });
    }

    private static Map<String, String> form(String body) {
        final Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
