// Part of the stand-in for the game's own server: the calls of a new player's first open and of the home screen.
package com.quaderio.stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen's pages on the {@code init} reply, {@code deeplink_info_exchange}, {@code new_user_story} (its reply carries the new user's story as a popup, and
 * the {@code set_login} popup while the player has the guest login), {@code set_login}, {@code equip_items}, {@code main_menu_update} and
 * {@code GET api/chat/settings}.
 */
final class HomeCalls {
    private HomeCalls() {
    }

    static void install(GameServer server) {
        // The home screen's pages, in order, each with its background gradient.
        server.also("init", (call, reply) -> {
            final Map<String, Object> pages = new LinkedHashMap<>();
            final String[][] colours = {{"story", "3a1f5c"}, {"levels", "1f3a5c"}, {"album", "5c1f3a"}, {"arena", "5c3a1f"}, {"events", "1f5c3a"}};
            for (String[] page : colours) {
                final String top = page[1] + "ff", bottom = "101010ff";
                pages.put(page[0], Map.of("gradient", Map.of("top_left", top, "top_right", top, "bottom_left", bottom, "bottom_right", bottom), "alpha", 1));
            }
            reply.put("home", Map.of("order", List.of("story", "levels", "album", "arena", "events"), "pages", pages, "artist_count", 0));
            // The player's progress through the world's zones: none played yet.
            final Map<String, Object> world = new LinkedHashMap<>();
            world.put("progression", Map.of("zones", List.of()));
            reply.putIfAbsent("world", world);
        });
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
            final Map<String, Object> first = page("Welcome, " + player.login + "!");
            first.put("next_page", 1);
            story.put("pages", List.of(first, page("Let's dance.")));
            player.queuePopup(Map.of("type", "new_user_story", "data", story));
            // A guest still has the login that registration gave it: it is asked for a name.
            if (!player.data("home").containsKey("login_set")) {
                player.queuePopup(Map.of("type", "set_login", "data", Map.of("title", "Choose a name",
                        "hint", "Name", "confirm_text", "OK", "decline_text", "Later")));
            }
            return null;
        });
        // A name must be given and no other player may have it.
        server.rpc("set_login", call -> {
            final Player player = call.player();
            final String login = call.string("login") == null ? "" : call.string("login").trim();
            if (login.isEmpty()) {
                throw new GameServer.Refused(3, "Enter a name");
            }
            if (server.findPlayer(p -> p != player && p.login.equalsIgnoreCase(login)) != null) {
                throw new GameServer.Refused(3, "That name is taken");
            }
            player.login = login;
            player.data("home").put("login_set", true);
            return Map.of("login", login);
        });
        // The avatar that the new player starts with (or changes to) is worn: the sent items are equipped, the others not.
        server.rpc("equip_items", call -> {
            final Player player = call.player();
            if (call.string("gender") != null) {
                player.gender = call.string("gender");
            }
            final List<Object> sent = call.list("items") == null ? List.of() : call.list("items");
            for (Map<String, Object> item : player.items) {
                item.put("equipped", false);
            }
            for (Object entry : sent) {
                final Map<?, ?> fields = (Map<?, ?>) entry;
                Map<String, Object> item = player.item(String.valueOf(fields.get("item_id")));
                if (item == null) {
                    item = new LinkedHashMap<>();
                    item.put("item_id", String.valueOf(fields.get("item_id")));
                    item.put("owned_amount", 1);
                    player.items.add(item);
                }
                item.put("equipped", true);
                item.put("active_palette", fields.get("active_palette") instanceof Number ? ((Number) fields.get("active_palette")).intValue() : 0);
            }
            player.inventoryVersion++;
            return Map.of("items", sent, "success", "success");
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
