// Part of the stand-in for the game's own server: the calls of a new player's first open and of the home screen.
package com.quaderio.stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code deeplink_info_exchange}, {@code new_user_story} (its reply carries the new user's story as a popup),
 * {@code main_menu_update} and {@code GET api/chat/settings}.
 */
final class HomeCalls {
    private HomeCalls() {
    }

    static void install(GameServer server) {
        // No link was opened before the install, so the player is no deeplink user.
        server.rpc("deeplink_info_exchange", call -> {
            call.player();
            final Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("is_deeplink_user", call.string("deeplink") != null);
            return reply;
        });
        server.rpc("new_user_story", call -> {
            final Player player = call.player();
            final Map<String, Object> story = new LinkedHashMap<>();
            story.put("id", "new_user_story");
            story.put("pages", List.of(page("Welcome, " + player.login + "!"), page("Let's dance.")));
            player.queuePopup(Map.of("type", "new_user_story", "data", story));
            return null;
        });
        server.rpc("main_menu_update", call -> {
            call.player();
            return null;
        });
        server.rest("GET", "api/chat/settings", call -> {
            call.player();
            return Map.of("verify", false);
        });
    }

    private static Map<String, Object> page(String text) {
        final Map<String, Object> page = new LinkedHashMap<>();
        page.put("text", text);
        return page;
    }
}
