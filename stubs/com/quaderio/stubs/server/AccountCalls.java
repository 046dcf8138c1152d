// Part of the stand-in for the game's own server: the account calls of settings, the avatar editor and account recovery.
package com.quaderio.stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@code settings} (the options, kept on the player and answered on {@code init}), {@code redeem_code},
 * {@code login_recovery} (a player's recovery code is its udid, the one account secret that the game holds and can
 * show), {@code apple_connect} and {@code login_spotify} (a linked account logs in as its player, else it is linked
 * to the caller), {@code open_closet} and {@code purchase_items} (the avatar items bought from the closet; equipping
 * them is {@code equip_items} of {@link HomeCalls}), the save-progress offer on {@code init} and Spotify's sign-in
 * page. The game's status codes: NOT_REGISTERED 12, ERROR 6 (which the game takes for a lost connection, so a refused
 * code is {@link #CODE_REFUSED}), THIRD_PARTY_NOT_REGISTERED 16.
 */
final class AccountCalls {
    /** The codes that any player may redeem once, with what each gives. */
    static final Map<String, Map<String, Integer>> REDEEM_CODES = Map.of("WELCOME", Map.of("gold", 100));

    /** A refused redeem code: a status that the game hands to the call's listener, which shows the reply's message. */
    static final int CODE_REFUSED = 2;

    private AccountCalls() {
    }

    static void install(GameServer server) {
        server.rpc("settings", call -> {
            final Map<String, Object> settings = call.player().data("settings");
            settings.clear();
            if (call.map("settings") != null) {
                settings.putAll(call.map("settings"));
            }
            return null;
        });
        server.rpc("redeem_code", AccountCalls::redeem);
        server.rpc("login_recovery", call -> {
            final Player player = call.server.player(call.string("code") == null ? null : call.string("code").trim());
            if (player == null) {
                throw new GameServer.Refused(12, "No account has this recovery code");
            }
            call.actAs(player);
            return LoginCalls.login(player);
        });
        server.rpc("apple_connect", call -> connect(call, call.string("apple_user_id") != null
                ? call.string("apple_user_id") : call.string("authorization_code")));
        server.rpc("login_spotify", call -> connect(call, call.string("token")));
        server.rpc("open_closet", call -> {
            call.player().data("account").put("closet_opened", true);
            return null;
        });
        server.rpc("purchase_items", AccountCalls::purchase);
        // A player with no linked service is offered to save its progress on each start: held by the game for its
        // connect routes, and shown as a popup while the player's state says so.
        server.also("init", (call, reply) -> {
            if (call.player().services.isEmpty()) {
                call.player().queuePopup(Map.of("type", "save_progress", "data", saveProgress(call)));
            }
        });
        // Spotify's sign-in page, where the offer's Spotify option sends the player; the sign-in stand-in stays signed
        // out, so nothing signs in from it.
        server.rest("GET", "spotify/sign_in", call -> new GameServer.Reply(200, "text/html; charset=utf-8",
                "<html><body><h1>Spotify</h1><p>Sign in is not available.</p></body></html>".getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The save-progress offer: 50 gold for linking Spotify (a {@code webview} go to the sign-in page) or Facebook, and
     * Google and Apple without the reward. {@code show_popup} is the player's {@code account.save_progress_popup}.
     */
    private static Map<String, Object> saveProgress(Call call) {
        final Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("title", "Save your progress");
        offer.put("reward_text", "for saving your progress");
        offer.put("reward", Map.of("type", "gold", "amount", 50));
        offer.put("rewarded_options", List.of(Map.of("method", "spotify", "action", Map.of("type", "webview",
                "url", "http://localhost:" + call.server.getPort() + "/spotify/sign_in")), Map.of("method", "facebook")));
        offer.put("other_options", List.of(Map.of("method", "google"), Map.of("method", "apple")));
        offer.put("show_popup", Boolean.TRUE.equals(call.player().data("account").get("save_progress_popup")));
        return offer;
    }

    /** A code gives its currencies once per player; an unknown or used code is refused with the reply's message. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> redeem(Call call) {
        final Player player = call.player();
        final String code = call.string("code") == null ? "" : call.string("code").trim().toUpperCase();
        final Set<String> redeemed = (Set<String>) player.data("account").computeIfAbsent("redeemed", k -> new LinkedHashSet<String>());
        final Map<String, Integer> gift = REDEEM_CODES.get(code);
        if (gift == null || redeemed.contains(code)) {
            final Map<String, Object> body = new LinkedHashMap<>();
            body.put("message", gift == null ? "This code is not valid." : "This code was already redeemed.");
            throw new GameServer.Refused(CODE_REFUSED, (String) body.get("message"), body);
        }
        redeemed.add(code);
        final StringBuilder message = new StringBuilder("Redeemed:");
        for (Map.Entry<String, Integer> entry : gift.entrySet()) {
            player.add(entry.getKey(), entry.getValue());
            message.append(' ').append(entry.getValue()).append(' ').append(entry.getKey());
        }
        return Map.of("message", message.toString());
    }

    /**
     * Adds the items to the player's owned ones. The prices are in the game's item catalogue, which the stand-in does
     * not hold, so nothing is charged.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> purchase(Call call) {
        final Player player = call.player();
        final List<Object> items = call.list("items");
        if (items == null || items.isEmpty()) {
            throw new GameServer.Refused(6, "no items");
        }
        for (Object entry : items) {
            final String id = String.valueOf(((Map<String, Object>) entry).get("item_id"));
            Map<String, Object> owned = player.item(id);
            if (owned == null) {
                owned = new LinkedHashMap<>();
                owned.put("item_id", id);
                owned.put("owned_amount", 0);
                owned.put("active_palette", 0);
                player.items.add(owned);
            }
            owned.put("owned_amount", ((Number) owned.get("owned_amount")).intValue() + 1);
        }
        player.inventoryVersion++;
        return Map.of("inventory_version", String.valueOf(player.inventoryVersion));
    }

    /** A service account already linked logs in as its player; otherwise it is linked to the caller. */
    private static Map<String, Object> connect(Call call, String serviceId) {
        final Player linked = serviceId == null ? null : call.server.findPlayer(p -> serviceId.equals(p.services.get(call.name)));
        final Player player = linked != null ? linked : call.playerOrNull();
        if (player == null || serviceId == null) {
            throw new GameServer.Refused(16, "no account for this " + call.name);
        }
        player.services.put(call.name, serviceId);
        call.actAs(player);
        return LoginCalls.login(player);
    }
}
