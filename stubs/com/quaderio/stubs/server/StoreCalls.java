// Part of the stand-in for the game's own server: the store, cash shop, currency, energy, wallet and ad-reward calls.
package com.quaderio.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code unified_store}, {@code claim_deal}, {@code purchase_currency}, {@code cash_shop},
 * {@code purchase_sale_package}, {@code monster_refill_energy} / {@code monster_refill_arena_energy},
 * {@code claim_booster} (the rewarded ad's reward), {@code GET api/wallet/balance} and
 * {@code POST api/wallet/refill/{currency}}. The store's catalogue is the same for every player; what a player
 * claimed, spent and got is kept on the player. Money is never taken here: premium currency ({@code gold}) is
 * only sold through billing, whose stand-in is never available.
 */
@SuppressWarnings("unchecked")
final class StoreCalls {
    /** The refusal of a spend that the player cannot afford, or of a deal already claimed. */
    static final int NOT_ENOUGH = 66;

    private StoreCalls() {
    }

    static void install(GameServer server) {
        // The store's part of init's config, over what another area put there.
        server.also("init", (call, reply) -> {
            final Map<String, Object> config = new LinkedHashMap<>();
            if (reply.get("config") instanceof Map) {
                config.putAll((Map<String, Object>) reply.get("config"));
            }
            config.putAll(config());
            reply.put("config", config);
        });
        server.rpc("unified_store", call -> Map.of("unified_store", store(call.player())));
        server.rpc("claim_deal", call -> {
            final Player player = call.player();
            final Map<String, Object> deal = find(DEALS, "id", call.string("id"));
            if (deal == null || claimed(player).contains(deal.get("id"))) {
                throw new GameServer.Refused(NOT_ENOUGH, "no such deal");
            }
            final Map<?, ?> cost = (Map<?, ?>) deal.get("cost");
            if (!player.spend((String) cost.get("currency"), (Integer) cost.get("amount"))) {
                throw new GameServer.Refused(NOT_ENOUGH, "not enough " + cost.get("currency"));
            }
            claimed(player).add(deal.get("id"));
            final Map<?, ?> item = (Map<?, ?>) deal.get("item");
            give(player, (String) item.get("id"), (Integer) item.get("amount"));
            final Map<String, Object> reply = inventory(player);
            reply.put("unified_store", store(player));
            return reply;
        });
        server.rpc("purchase_currency", call -> {
            final String currency = call.string("currency");
            final int amount = call.integer("amount");
            for (Map<String, Object> pack : PACKAGES) {
                if (pack.get("currency").equals(currency) && pack.get("amount").equals(amount)) {
                    if (!call.player().spend("gold", (Integer) pack.get("cost"))) {
                        throw new GameServer.Refused(NOT_ENOUGH, "not enough gold");
                    }
                    // A refill package fills a regenerating currency up; the others add their amount.
                    call.player().add(currency, pack.containsKey("refill")
                            ? call.player().max(currency) - call.player().balance(currency) : amount);
                    return null;
                }
            }
            throw new GameServer.Refused(NOT_ENOUGH, "no such package");
        });
        server.rpc("cash_shop", call -> {
            final Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("dollars_to_gold", GEM_PACKAGES);
            for (String key : new String[]{"free", "bonuses", "sales", "offer_packages"}) {
                reply.put(key, List.of());
            }
            // The gold tab's sections, in the order that it shows them.
            reply.put("order", List.of("bonuses", "sales", "free", "dollars_to_gold"));
            return reply;
        });
        // No sale is on: the cash shop and the store list none.
        server.rpc("purchase_sale_package", call -> {
            throw new GameServer.Refused(NOT_ENOUGH, "no such sale");
        });
        server.rpc("monster_refill_energy", call -> refill(call.player(), "energy", call.string("package_id")));
        server.rpc("monster_refill_arena_energy", call -> refill(call.player(), "arena_energy", call.string("package_id")));
        // The defeat shield that a rewarded ad (or, with no ad, the popup) claims.
        server.rpc("claim_booster", call -> {
            give(call.player(), "defeat_shield", 1);
            return inventory(call.player());
        });
        server.rest("GET", "api/wallet/balance", call -> Map.of("wallet", wallet(call.player())));
        server.rest("POST", "api/wallet/refill/{currency}", call -> {
            final String currency = call.param("currency");
            if (call.player().max(currency) == 0) {
                throw new GameServer.Refused(422, "not refillable: " + currency);
            }
            call.player().add(currency, call.player().max(currency) - call.player().balance(currency));
            return Map.of("wallet", wallet(call.player()));
        });
    }

    /** Refills a regenerating currency with one of its energy packages, for the package's price in gold. */
    private static Object refill(Player player, String currency, String packageId) {
        final Map<String, Object> pack = find(ENERGY_PACKAGES, "package_id", packageId);
        if (pack == null || !pack.get("energy").equals(currency)) {
            throw new GameServer.Refused(NOT_ENOUGH, "no such package");
        }
        if (player.balance(currency) >= player.max(currency)) {
            throw new GameServer.Refused(3, "the " + currency + " is full");
        }
        if (!player.spend("gold", (Integer) pack.get("price"))) {
            throw new GameServer.Refused(NOT_ENOUGH, "not enough gold");
        }
        player.add(currency, player.max(currency) - player.balance(currency));
        return null;
    }

    static final int REFILL_COST = 10;

    /** Currency packages bought with gold: {@code currency, amount, cost}; a refill package fills up. */
    static final List<Map<String, Object>> PACKAGES = List.of(
            pack("stones_1000", "stones", 1000, 10),
            pack("stones_5000", "stones", 5000, 40),
            // The refill comes first among its currency's packages: the refill popup shows the first one's price.
            Map.of("currency", "energy", "amount", 1, "cost", REFILL_COST, "refill", true),
            pack("energy_5", "energy", 5, 5),
            pack("energy_10", "energy", 10, 9),
            Map.of("currency", "arena_energy", "amount", 1, "cost", REFILL_COST, "refill", true),
            Map.of("currency", "lives", "amount", 1, "cost", REFILL_COST, "refill", true));

    /** The cash shop's energy refills ({@code monster_refill_energy}), priced in gold. */
    static final List<Map<String, Object>> ENERGY_PACKAGES = List.of(
            Map.of("package_id", "energy_refill", "energy", "energy", "currency", "gold", "amount", 10, "price", REFILL_COST),
            Map.of("package_id", "arena_energy_refill", "energy", "arena_energy", "currency", "gold", "amount", 5, "price", REFILL_COST));

    /**
     * The store's part of {@code init}'s {@code config}: the gold packages, what the other currencies cost in gold
     * (a refill of a regenerating one counts as 1), the energy packages, and which refills an ad may pay for.
     */
    static Map<String, Object> config() {
        final Map<String, List<Object>> rates = new LinkedHashMap<>();
        for (Map<String, Object> pack : PACKAGES) {
            rates.computeIfAbsent((String) pack.get("currency"), k -> new ArrayList<>())
                    .add(Map.of("amount", pack.get("amount"), "gold", pack.get("cost"), "url", "store/" + pack.get("currency") + ".png"));
        }
        final List<Object> conversions = new ArrayList<>();
        rates.forEach((currency, list) -> conversions.add(Map.of("currency", currency, "rates", list)));
        final Map<String, Object> config = new LinkedHashMap<>();
        config.put("dollars_to_gold", GEM_PACKAGES);
        config.put("currency_conversions", conversions);
        config.put("energy_packages", List.of(ENERGY_PACKAGES.get(0)));
        config.put("arena_energy_packages", List.of(ENERGY_PACKAGES.get(1)));
        config.put("ads_refill_config", Map.of("energy", true, "arena_energy", true, "lives", true));
        return config;
    }

    /** Gold, sold for money only. */
    static final List<Map<String, Object>> GEM_PACKAGES = List.of(
            Map.of("gold", 100, "price", "0.99", "android_id", "gold_100", "icon_url", "store/gold.png"),
            Map.of("gold", 550, "price", "4.99", "android_id", "gold_550", "icon_url", "store/gold.png", "popular", true));

    /** Today's deals: an item for stones, and a VIP one. */
    static final List<Map<String, Object>> DEALS = List.of(
            Map.of("id", "deal_potion", "name", "Potion", "num_stars", 3, "seconds_until_expired", 86400,
                    "item", Map.of("type", "item", "id", "xp_potion", "amount", 3),
                    "cost", Map.of("currency", "stones", "amount", 300)),
            Map.of("id", "deal_vip", "name", "VIP Potion", "num_stars", 5, "vip", true, "seconds_until_expired", 86400,
                    "item", Map.of("type", "item", "id", "xp_potion", "amount", 10),
                    "cost", Map.of("currency", "stones", "amount", 100)));

    private static Map<String, Object> pack(String id, String currency, int amount, int cost) {
        return Map.of("package_id", id, "currency", currency, "amount", amount, "cost", cost);
    }

    /** The store as this player sees it. */
    static Map<String, Object> store(Player player) {
        final List<Object> deals = new ArrayList<>();
        for (Map<String, Object> deal : DEALS) {
            final Map<String, Object> shown = new LinkedHashMap<>(deal);
            shown.put("claimed", claimed(player).contains(deal.get("id")));
            deals.add(shown);
        }
        final Map<String, Object> store = new LinkedHashMap<>();
        store.put("sections", List.of("daily_deals", "chests", "gems", "gold", "disks"));
        store.put("deals", deals);
        // The chest's tile shows its banner, a full address on the server's art as the chest's own pictures are.
        final Map<String, Object> chest = chest(player);
        store.put("store_chests", List.of(Map.of("amount_free", 0, "banner_url", chest.get("closed_chest_url"), "chest_data", chest)));
        store.put("gem_packages", GEM_PACKAGES);
        final List<Object> stones = new ArrayList<>();
        final List<Object> energy = new ArrayList<>();
        for (Map<String, Object> pack : PACKAGES) {
            if (!pack.containsKey("refill")) {
                (pack.get("currency").equals("stones") ? stones : energy).add(pack);
            }
        }
        store.put("gold_packages", stones);
        store.put("stamina_packages", energy);
        return store;
    }

    /**
     * The store's chest ({@code open_chest} buys it with its id), with the pictures and titles that the game reads, as
     * the home chest slots carry them.
     */
    static Map<String, Object> chest(Player player) {
        final Map<String, Object> chest = MonsterCalls.chestSlot(CHEST_ID, "purchase", "bolt");
        chest.put("purchase_amount", 50);
        chest.put("total_wait_time", 0);
        chest.put("minutes_per_currency", 1.0);
        chest.put("popup_title", "Store chest");
        return MonsterCalls.slotView(player, chest);
    }

    static final String CHEST_ID = "store_chest";

    private static List<Object> claimed(Player player) {
        return (List<Object>) player.data("store").computeIfAbsent("claimed", k -> new ArrayList<>());
    }

    /** Adds to the stack of a monster item ({@code id, stack_at}) that the player holds. */
    static void give(Player player, String id, int amount) {
        synchronized (player) {
            for (Map<String, Object> item : monsterItems(player)) {
                if (id.equals(item.get("id"))) {
                    item.put("stack_at", (Integer) item.get("stack_at") + amount);
                    return;
                }
            }
            final Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", id);
            item.put("stack_at", amount);
            monsterItems(player).add(item);
        }
    }

    /** The player's monster items, kept apart from its avatar items ({@link Player#items}). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> monsterItems(Player player) {
        return (List<Map<String, Object>>) player.data("store").computeIfAbsent("monster_items", k -> new ArrayList<>());
    }

    /**
     * The reply key that carries the player's monster inventory, the monsters and the monster items; the game reads
     * it as the whole collection, which has a leader, so a player with no monster yet gets none.
     */
    static Map<String, Object> inventory(Player player) {
        final Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (player) {
            if (player.monsters.isEmpty()) {
                return reply;
            }
            reply.put("monster_inventory", Map.of("monsters", new ArrayList<>(player.monsters),
                    "monster_items", new ArrayList<>(monsterItems(player))));
        }
        return reply;
    }

    private static Map<String, Object> wallet(Player player) {
        final Map<String, Object> wallet = new LinkedHashMap<>();
        for (String currency : new String[]{"gold", "stones", "energy", "arena_energy", "lives"}) {
            wallet.put(currency, player.balance(currency));
        }
        return wallet;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> entry : list) {
            if (entry.get(key).equals(value)) {
                return entry;
            }
        }
        return null;
    }
}
