// Part of the stand-in for the game's own server: the generators', the traders' and the update interaction's calls.
package com.quaderio.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code generator_activate}, {@code generator_collect}, {@code monster_trader_show}, {@code monster_event_donate}
 * (a trader's offer bought with the currencies that it asks for), {@code monster_character_update} (an update
 * interaction's), and the {@code generators} and {@code traders} on
 * the {@code init} reply. The generators and traders are the same for every player; when a player activated a
 * generator is kept on the player.
 */
final class MinigameCalls {
    private static final int DURATION = 3600;
    private static final String GENERATOR = "stone_mine";
    private static final String TRADER = "trader_1";
    /** The news HUD's trader (NewsHud's NewsPointsPanel): gold for news points. */
    private static final String NEWS_TRADER = "news_point_trader";

    private MinigameCalls() {
    }

    static void install(GameServer server) {
        server.also("init", (call, reply) -> {
            reply.put("generators", List.of(generator(call.player())));
            reply.put("traders", traders());
        });
        server.rpc("monster_trader_show", call -> Map.of("traders", traders()));
        server.rpc("generator_activate", call -> {
            final Player player = call.player();
            if (!GENERATOR.equals(call.string("id")) || state(player).containsKey("activated_at")) {
                throw new GameServer.Refused(StoreCalls.NOT_ENOUGH, "generator not idle");
            }
            if (!player.spend("stones", 100)) {
                throw new GameServer.Refused(StoreCalls.NOT_ENOUGH, "not enough stones");
            }
            state(player).put("activated_at", System.currentTimeMillis());
            return Map.of("generator", generator(player), "rewards", List.of());
        });
        server.rpc("generator_collect", call -> {
            final Player player = call.player();
            final Long at = (Long) state(player).get("activated_at");
            if (at == null || System.currentTimeMillis() - at < DURATION * 1000L) {
                throw new GameServer.Refused(StoreCalls.NOT_ENOUGH, "generator not ready");
            }
            state(player).remove("activated_at");
            player.add("gold", 5);
            return Map.of("generator", generator(player), "rewards", List.of(reward("gold", 5)));
        });
        // An update interaction's character update: the updated events are kept on the player.
        server.rpc("monster_character_update", call -> {
            state(call.player()).put("updated", call.string("event_id"));
            return null;
        });
        server.rpc("monster_event_donate", call -> {
            final Player player = call.player();
            final List<?> offers = (List<?>) trader(call.string("event_id")).get("offers");
            final int index = call.integer("offer");
            if (!List.of(TRADER, NEWS_TRADER).contains(call.string("event_id")) || index < 0 || index >= offers.size()) {
                throw new GameServer.Refused(StoreCalls.NOT_ENOUGH, "no such offer");
            }
            final Map<?, ?> offer = (Map<?, ?>) offers.get(index);
            final Map<?, ?> item = (Map<?, ?>) ((List<?>) offer.get("items")).get(0);
            if (!player.spend((String) item.get("id"), (Integer) item.get("goal"))) {
                throw new GameServer.Refused(StoreCalls.NOT_ENOUGH, "not enough " + item.get("id"));
            }
            final Map<?, ?> reward = (Map<?, ?>) offer.get("reward");
            player.add((String) reward.get("id"), (Integer) reward.get("amount"));
            return null;
        });
    }

    private static Map<String, Object> state(Player player) {
        return player.data("minigames");
    }

    /** The generator as the player sees it: ready some time after its activation. */
    private static Map<String, Object> generator(Player player) {
        final Map<String, Object> generator = new LinkedHashMap<>();
        generator.put("id", GENERATOR);
        generator.put("name", GENERATOR);
        generator.put("title", "Stone mine");
        generator.put("subtitle", "Digs gold");
        generator.put("description", "Gives gold an hour after its activation");
        generator.put("type", "mine");
        generator.put("level", 1);
        generator.put("image_url", "store/chest.png");
        final Map<String, Object> output = new LinkedHashMap<>();
        output.put("duration", DURATION);
        output.put("capacity", 5);
        output.put("reward", reward("gold", 5));
        output.put("all_rewards", List.of(reward("gold", 5)));
        generator.put("output", output);
        generator.put("cost", Map.of("currency", "stones", "amount", 100));
        final Long at = (Long) state(player).get("activated_at");
        if (at != null) {
            generator.put("seconds_to_ready", Math.max(0, DURATION - (System.currentTimeMillis() - at) / 1000));
        }
        return generator;
    }

    private static List<Object> traders() {
        return List.of(Map.of("id", TRADER, "name", "Trader", "data", trader(TRADER)),
                Map.of("id", NEWS_TRADER, "name", "News points", "data", trader(NEWS_TRADER)));
    }

    /** A trader's shop: gold for stones, and a prize for more gold than a new player has; the news trader's, gold for news points. */
    private static Map<String, Object> trader(String id) {
        final Map<String, Object> shop = new LinkedHashMap<>();
        shop.put("event_id", id);
        shop.put("title", "Trader");
        shop.put("message", "Trades");
        shop.put("trader_url", "store/chest.png");
        shop.put("inventory", List.of());
        final List<Object> offers = new ArrayList<>();
        if (NEWS_TRADER.equals(id)) {
            offers.add(offer(reward("gold", 10), "news_points", 5));
            shop.put("offers", offers);
            return shop;
        }
        offers.add(offer(reward("gold", 10), "stones", 100));
        offers.add(offer(reward("stones", 1000), "gold", 1000));
        shop.put("offers", offers);
        return shop;
    }

    /** An offer of the reward for a currency (an item whose type is the currency's id, as the shop reads it). */
    private static Map<String, Object> offer(Map<String, Object> reward, String currency, int goal) {
        return Map.of("reward", reward, "claimed", false, "items",
                List.of(Map.of("id", currency, "name", currency, "type", currency, "goal", goal)));
    }

    private static Map<String, Object> reward(String id, int amount) {
        return Map.of("type", "currency", "id", id, "amount", amount);
    }
}
