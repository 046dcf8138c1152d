// Part of the stand-in for the game's own server: the player's monsters, their teams, power-ups, salvage, storage,
// sale, chests and gacha.
package com.quaderio.stubs.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * {@code monster_inventory}, {@code change_team}, {@code inventory_set_leader}, {@code monster_rename},
 * {@code monster_fuse_preview}, {@code monster_fuse}, {@code monster_evolve}, {@code monster_salvage},
 * {@code monster_sell}, {@code monster_upgrade_inventory}, the storage calls, {@code monster_public_profile}, {@code unlock_chest},
 * {@code remove_chest}, {@code open_chest}, the zodiac store ({@code monster_zodiac_show}, {@code _unlock},
 * {@code _level}), {@code monster_gacha2_info} and {@code monster_gacha2_pull} (the third pull of every four also finds a
 * secret chest, a chest to buy that {@code open_chest} opens).
 * <p>
 * The monsters are {@link Player#monsters}; a player starts with seven, one team of four per element, three chest
 * slots (one open, one locked, one empty) and no storage. A monster's level follows its xp (100 a level); a fuse
 * costs the vessel's fuse cost in stones for each donor and adds half of each donor's xp and 100 a donor level; each
 * reply that changes the monsters carries {@code monster_inventory}.
 */
final class MonsterCalls {
    /** Species, the battlers of the game's monsters/monsters.json: id, name, element (the game's affinity value), max level, evolution (or null), the evolution's donor species. */
    private static final Object[][] SPECIES = {
            {"sparkle", "Sparkle", 5, 10, null, null}, {"bolt", "Bolt", 0, 10, "nova", List.of("sparkle")}, {"nova", "Nova", 0, 20, null, null},
    };
    private static final String[] ELEMENTS = {"voltage", "hype", "melody", "flow", "harmony", "rhythm"};
    private static final String[] GACHA_POOL = {"sparkle", "bolt"};
    private static final String[] ZODIACS = {"aquarius", "aries", "cancer", "capricorn", "gemini", "leo", "libra",
            "pisces", "sagittarius", "scorpio", "taurus", "virgo"};
    private static final int ZODIAC_MAX = 5;
    private static final int STORAGE_MAX = 5;
    private static final int STORAGE_PRICE = 10;
    private static final int ZODIAC_UNLOCK = 10;
    private static final int XP_PER_LEVEL = 100;
    private static final int NOT_ENOUGH = 66;
    private static final byte[] GACHA_ART = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR4nGPQiFrwHxkzkC4AAHBIIhGlDzHoAAAAAElFTkSuQmCC");

    private MonsterCalls() {
    }

    static void install(GameServer server) {
        // The collection and the chests come with the login's init, and whenever the game asks for them.
        server.also("init", (call, reply) -> {
            if (call.playerOrNull() != null) {
                final Player player = call.playerOrNull();
                reply.putAll(inventoryReply(player));
                // The player's own stats as others see them in its public profile: the arena's and the event's place, the
                // VIP state, which a locked chest slot reads (no player has VIP here), and the level (the stand-in keeps
                // no player xp).
                final Map<String, Object> stats = stats(player);
                reply.putIfAbsent("profile", Map.of("user_id", player.userId, "stats", stats));
                reply.putIfAbsent("xp", Map.of("level", stats.get("level")));
            }
        });
        server.rpc("monster_inventory", call -> inventoryReply(call.player()));
        server.rpc("change_team", call -> {
            final Player player = call.player();
            final Map<String, Object> teams = call.map("teams");
            if (teams != null) {
                for (Map.Entry<String, Object> team : teams.entrySet()) {
                    @SuppressWarnings("unchecked") final List<Object> members = (List<Object>) ((Map<String, Object>) team.getValue()).get("monsters");
                    if (members == null || members.size() != 4 || !members.stream().allMatch(m -> find(player, String.valueOf(m)) != null)) {
                        throw new GameServer.Refused(3, "a team has four of the player's monsters");
                    }
                }
                state(player).put("teams", teams);
            }
            if (call.string("leader") != null) {
                state(player).put("leader", owned(player, call.string("leader")).get("inventory_id"));
            }
            return null;
        });
        server.rpc("inventory_set_leader", call -> {
            state(call.player()).put("leader", owned(call.player(), call.string("monster")).get("inventory_id"));
            return inventoryReply(call.player());
        });
        server.rpc("monster_rename", call -> {
            owned(call.player(), call.string("target")).put("name", call.string("name"));
            return inventoryReply(call.player());
        });
        server.rpc("monster_fuse_preview", call -> {
            final Player player = call.player();
            final Map<String, Object> vessel = owned(player, call.string("vessel"));
            final List<Object> candidates = new ArrayList<>();
            for (Map<String, Object> monster : monsters(player)) {
                final int xp = monster == vessel ? xp(vessel) : xp(vessel) + gain(monster);
                final Map<String, Object> stats = new LinkedHashMap<>();
                stats.put("xp", xp);
                stats.put("level", levelFor(vessel, xp));
                stats.put("passive_chance", 0.1);
                stats.put("plus_chance", 0.0);
                candidates.add(Map.of("inventory_id", monster.get("inventory_id"), "fuse_cost", vessel.get("fuse_cost"), "stats", stats));
            }
            final List<Object> curve = new ArrayList<>();
            for (int level = 0; level <= (int) vessel.get("max_level"); level++) {
                curve.add(level * XP_PER_LEVEL);
            }
            return Map.of("monsters", candidates, "xp_curve", curve);
        });
        server.rpc("monster_fuse", call -> {
            final Player player = call.player();
            final Map<String, Object> vessel = owned(player, call.string("vessel"));
            final List<Map<String, Object>> donors = donors(player, vessel, call.list("donors"));
            pay(player, "stones", (int) vessel.get("fuse_cost") * donors.size());
            int xp = xp(vessel);
            for (Map<String, Object> donor : donors) {
                xp += gain(donor);
            }
            setXp(vessel, xp);
            remove(player, donors);
            return inventoryReply(player);
        });
        // A monster with one donor of each species that its evolution requires (its reqs) becomes its evolution at level 1, eating the donors.
        server.rpc("monster_evolve", call -> {
            final Player player = call.player();
            final Map<String, Object> vessel = owned(player, call.string("vessel"));
            final Object[] species = species((String) vessel.get("id"));
            final List<Map<String, Object>> donors = donors(player, vessel, call.list("donors"));
            final List<Object> kinds = new ArrayList<>();
            donors.forEach(donor -> kinds.add(donor.get("id")));
            if (species[4] == null || !kinds.equals(((Map<?, ?>) vessel.get("evolution")).get("reqs"))) {
                throw new GameServer.Refused(3, "not the evolution's donors");
            }
            pay(player, "stones", (int) vessel.get("evolve_cost"));
            final Map<String, Object> evolved = monster((String) species[4]);
            evolved.put("inventory_id", vessel.get("inventory_id"));
            vessel.clear();
            vessel.putAll(evolved);
            remove(player, donors);
            return inventoryReply(player);
        });
        // Salvage gives stones for the monster's level.
        server.rpc("monster_salvage", call -> {
            final Player player = call.player();
            final Map<String, Object> monster = owned(player, call.string("inventory_id"));
            remove(player, List.of(monster));
            final int stones = 20 * (int) monster.get("level");
            player.add("stones", stones);
            final Map<String, Object> reply = inventoryReply(player);
            reply.put("rewards", List.of(Map.of("type", "stones", "id", "stones", "amount", stones)));
            return reply;
        });
        server.rpc("monster_sell", call -> {
            final Player player = call.player();
            final List<Map<String, Object>> sold = new ArrayList<>();
            for (Object target : call.list("targets") == null ? List.of() : call.list("targets")) {
                sold.add(owned(player, String.valueOf(target)));
            }
            remove(player, sold);
            for (Map<String, Object> monster : sold) {
                player.add("stones", (int) monster.get("sell_price"));
            }
            return inventoryReply(player);
        });
        server.rpc("monster_upgrade_inventory", call -> {
            final Player player = call.player();
            final int amount = Math.max(1, call.integer("amount"));
            pay(player, "gold", (int) state(player).get("price") * amount);
            state(player).put("capacity", (int) state(player).get("capacity") + 5 * amount);
            final Map<String, Object> reply = inventoryReply(player);
            reply.put("capacity", state(player).get("capacity"));
            reply.put("price", state(player).get("price"));
            return reply;
        });
        server.rpc("monster_storage_buy", call -> {
            final Player player = call.player();
            if (storages(player).size() >= STORAGE_MAX) {
                throw new GameServer.Refused(3, "no more storage");
            }
            pay(player, "gold", STORAGE_PRICE);
            final Map<String, Object> storage = new LinkedHashMap<>();
            storage.put("max", 10);
            storage.put("monsters", new ArrayList<>());
            storages(player).add(storage);
            final Map<String, Object> reply = inventoryReply(player);
            // The new unit, the last of a list, as the game reads it.
            reply.put("storage", List.of(Map.of("name", "Storage " + storages(player).size(), "maxCapacity", storage.get("max"), "currentCapacity", 0)));
            return reply;
        });
        server.rpc("monster_storage_deposit", call -> {
            final Player player = call.player();
            final List<Object> stored = storageMonsters(player, call.integer("storage"));
            final List<Map<String, Object>> moved = new ArrayList<>();
            for (Object uuid : call.list("monsters") == null ? List.of() : call.list("monsters")) {
                moved.add(owned(player, String.valueOf(uuid)));
            }
            if (stored.size() + moved.size() > 10) {
                throw new GameServer.Refused(3, "the storage is full");
            }
            remove(player, moved);
            stored.addAll(moved);
            return inventoryReply(player);
        });
        server.rpc("monster_storage_restore", call -> {
            final Player player = call.player();
            final List<Object> stored = storageMonsters(player, call.integer("storage"));
            for (Object uuid : call.list("monsters") == null ? List.of() : call.list("monsters")) {
                @SuppressWarnings("unchecked") final Map<String, Object> monster = (Map<String, Object>) stored.stream()
                        .filter(m -> uuid.equals(((Map<?, ?>) m).get("inventory_id"))).findFirst()
                        .orElseThrow(() -> new GameServer.Refused(3, "no such stored monster"));
                stored.remove(monster);
                monsters(player).add(monster);
            }
            return inventoryReply(player);
        });
        // An unlocked chest opens after its wait; opening sooner costs gold, an open chest is free, a chest for sale (the store's) costs its price.
        server.rpc("unlock_chest", call -> {
            final Map<String, Object> slot = chest(call.player(), call.string("id"));
            if (!"locked".equals(view(slot).get("slot_state"))) {
                throw new GameServer.Refused(3, "the chest is not locked");
            }
            slot.put("slot_state", "unlocked");
            slot.put("unlocked_at", System.currentTimeMillis());
            return Map.of("chests", chests(call.player()));
        });
        server.rpc("remove_chest", call -> {
            chest(call.player(), call.string("id")).put("slot_state", "empty");
            return Map.of("chests", chests(call.player()));
        });
        server.rpc("open_chest", call -> {
            final Player player = call.player();
            final Map<String, Object> slot = chest(player, call.string("id"));
            if ("empty".equals(view(slot).get("slot_state"))) {
                throw new GameServer.Refused(3, "no chest in this slot");
            }
            final Map<String, Object> view = view(slot);
            final int waited = (int) view.getOrDefault("wait_time", slot.get("total_wait_time"));
            pay(player, (String) slot.get("currency_type"), "open".equals(view.get("slot_state")) ? 0
                    : "purchase".equals(view.get("slot_state")) ? (int) slot.get("purchase_amount")
                    : Math.max(1, Math.round(waited / 60 / (float) (double) slot.get("minutes_per_currency"))));
            slot.put("slot_state", "empty");
            slot.remove("unlocked_at");
            final Object reward = reward(give(player, (String) slot.get("monster")));
            final Map<String, Object> reply = inventoryReply(player);
            reply.put("rewards", List.of(reward));
            return reply;
        });
        // A zodiac sign is locked until bought with gold; each level after costs stones.
        server.rpc("monster_zodiac_show", call -> Map.of("offer", zodiacOffer(call.player(), zodiac(call))));
        server.rpc("monster_zodiac_unlock", call -> {
            final Player player = call.player();
            final String zodiac = zodiac(call);
            if (zodiacLevel(player, zodiac) > 0) {
                throw new GameServer.Refused(3, "the zodiac is unlocked");
            }
            pay(player, "gold", ZODIAC_UNLOCK);
            zodiacs(player).put(zodiac, 1);
            return Map.of("offer", zodiacOffer(player, zodiac));
        });
        server.rpc("monster_zodiac_level", call -> {
            final Player player = call.player();
            final String zodiac = zodiac(call);
            final int level = zodiacLevel(player, zodiac);
            if (level == 0 || level >= ZODIAC_MAX) {
                throw new GameServer.Refused(3, "the zodiac cannot level up");
            }
            pay(player, "stones", 100 * level);
            zodiacs(player).put(zodiac, level + 1);
            return Map.of("level_up_success", true, "offer", zodiacOffer(player, zodiac));
        });
        // Another player's public profile, from that player's state (CrewCalls adds the player's crew).
        server.rpc("monster_public_profile", call -> publicProfile(server.findPlayer(p -> p.userId.equals(call.string("target_id")))));
        // The gacha's banner and monster art, a plain placeholder.
        server.rest("GET", "gacha/{file}", call -> new GameServer.Reply(200, "image/png", GACHA_ART));
        server.rpc("monster_gacha2_info", call -> Map.of("gacha_info", List.of(gacha(call.player()))));
        server.rpc("monster_gacha2_pull", call -> {
            final Player player = call.player();
            if (!"monster".equals(call.string("type"))) {
                throw new GameServer.Refused(3, "no such gacha");
            }
            final int spins = call.bool("multiple") ? 10 : 1;
            final Map<String, Object> gacha = gacha(player);
            pay(player, (String) gacha.get("currency"), (int) gacha.get("cost") * spins);
            final List<Object> rewards = new ArrayList<>();
            for (int i = 0; i < spins; i++) {
                final int pulls = (int) state(player).merge("pulls", 1, (a, b) -> (int) a + (int) b);
                rewards.add(reward(give(player, GACHA_POOL[pulls % GACHA_POOL.length])));
                // The third pull of every four also finds a secret chest, which the player may buy open.
                if (pulls % 4 == 3) {
                    rewards.add(secretChest(player, "secret" + pulls));
                }
            }
            final Map<String, Object> reply = inventoryReply(player);
            reply.put("rewards", rewards);
            reply.put("gacha_info", List.of(gacha));
            return reply;
        });
    }

    private static String zodiac(Call call) {
        final String zodiac = call.string("zodiac") == null ? "" : call.string("zodiac").toLowerCase();
        if (!List.of(ZODIACS).contains(zodiac)) {
            throw new GameServer.Refused(3, "no such zodiac");
        }
        return zodiac;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> zodiacs(Player player) {
        return (Map<String, Object>) state(player).computeIfAbsent("zodiacs", k -> new LinkedHashMap<>());
    }

    private static int zodiacLevel(Player player, String zodiac) {
        return (int) zodiacs(player).getOrDefault(zodiac, 0);
    }

    private static Map<String, Object> zodiacOffer(Player player, String zodiac) {
        final int level = zodiacLevel(player, zodiac);
        final Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("id", zodiac);
        offer.put("name", zodiac.substring(0, 1).toUpperCase() + zodiac.substring(1));
        offer.put("text", "Raises the stats of its monsters");
        offer.put("level", level);
        offer.put("max_level", ZODIAC_MAX);
        offer.put("items", List.of());
        if (level == 0) {
            offer.put("lock", Map.of("unlock_currency", "gold", "unlock_cost", ZODIAC_UNLOCK));
        } else if (level < ZODIAC_MAX) {
            offer.put("next", Map.of("text", "Level " + (level + 1), "success_rate", 100, "level_currency", "stones", "level_cost", 100 * level));
        }
        return offer;
    }

    /**
     * A player's profile as others see it: name, avatar, the stats (the level of the levels quest that the player has
     * reached, the one ranking's place for the arena and the event, no VIP) and the leader as the party that it shows.
     */
    private static Map<String, Object> publicProfile(Player player) {
        if (player == null) {
            throw new GameServer.Refused(3, "no such player");
        }
        final Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("user_id", player.userId);
        reply.put("login", player.login);
        reply.put("gender", player.gender);
        reply.put("profile", player.profile);
        reply.put("inventory", Map.of("gender", player.gender, "items", new ArrayList<>(player.items)));
        final Map<String, Object> stats = stats(player);
        stats.put("party", List.of(owned(player, (String) state(player).get("leader"))));
        reply.put("stats", stats);
        return reply;
    }

    /** The stats that the player's profile shows, for others and for the player: level, places and VIP. */
    private static Map<String, Object> stats(Player player) {
        final Map<String, Object> stats = new LinkedHashMap<>();
        stats.put("level", BattleCalls.level(player) + 1);
        stats.put("arena_rank", QuestCalls.rank(player.server, player));
        stats.put("event_rank", QuestCalls.rank(player.server, player));
        stats.put("vip", Map.of("active", false, "level", 0));
        return stats;
    }

    /** The monster gacha, open for a day, its banner served by the stand-in. */
    static Map<String, Object> gacha(Player player) {
        final String art = "http://127.0.0.1:" + player.server.getPort() + "/gacha/monster.png";
        return Map.of("type", "monster", "title", "Monster gacha", "cost", 5, "currency", "gold", "spin_all_cap", 10,
                "seconds", 86400, "banner_url", art,
                "data", Map.of("bg_url", art, "rewards", List.of(GACHA_POOL).stream().map(id -> Map.of("type", "monster", "id", id, "amount", 1, "tile_id", id)).toList()));
    }

    /** A secret chest as a pull's reward: its slot (a chest to buy, kept for open_chest) as the results' chest popup reads it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> secretChest(Player player, String id) {
        final Map<String, Object> slot = chestSlot(id, "purchase", "bolt");
        ((List<Object>) state(player).computeIfAbsent("secret_chests", k -> new ArrayList<>())).add(slot);
        return Map.of("type", "secret_chest", "id", id, "name", "Secret chest", "amount", 1,
                "data", Map.of("chest_slot_data", slotView(player, slot), "title", "Secret chest", "decline_message", "A declined chest is lost"));
    }

    private static Map<String, Object> reward(Map<String, Object> monster) {
        // A whole monster (not a piece), on the gacha's tile of its species.
        return Map.of("type", "monster", "id", monster.get("id"), "name", monster.get("name"), "amount", 1, "monster", monster,
                "tile_id", monster.get("id"), "complete", true);
    }

    private static Map<String, Object> give(Player player, String species) {
        final Map<String, Object> monster = monster(species);
        monster.put("is_new", true);
        monsters(player).add(monster);
        return monster;
    }

    private static Object[] species(String id) {
        for (Object[] species : SPECIES) {
            if (species[0].equals(id)) {
                return species;
            }
        }
        throw new IllegalArgumentException(id);
    }

    private static Map<String, Object> monster(String id) {
        final Object[] species = species(id);
        final Map<String, Object> monster = new LinkedHashMap<>();
        monster.put("inventory_id", UUID.randomUUID().toString());
        monster.put("id", id);
        monster.put("name", species[1]);
        monster.put("element", species[2]);
        monster.put("zodiac", ZODIACS[(int) species[2] + 1]);
        monster.put("max_level", species[3]);
        monster.put("max_xp", (int) species[3] * XP_PER_LEVEL - XP_PER_LEVEL);
        monster.put("fuse_cost", 100);
        monster.put("sell_price", 25);
        monster.put("equipment_slots", List.of());
        monster.put("passive", Map.of("name", "Charged", "icon", "charged", "stars", 1, "level", 1, "max_level", 5));
        if (species[4] != null) {
            monster.put("evolution", Map.of("id", species[4], "reqs", species[5]));
            monster.put("evolve_at", species[3]);
            monster.put("evolve_cost", 200);
        }
        setXp(monster, 0);
        return monster;
    }

    private static void setXp(Map<String, Object> monster, int xp) {
        final int capped = Math.min(xp, (int) monster.get("max_xp"));
        final int level = levelFor(monster, capped);
        monster.put("xp", capped);
        monster.put("level", level);
        monster.put("xp_current", capped - (level - 1) * XP_PER_LEVEL);
        monster.put("xp_next", level * XP_PER_LEVEL);
        monster.put("attack", 10 + 2 * level);
        monster.put("max_hp", 50 + 10 * level);
        monster.put("recovery", 5 + level);
        // What a salvage gives (monster_salvage pays it).
        monster.put("salvage", Map.of("rewards", List.of(Map.of("type", "stones", "id", "stones", "amount", 20 * level)),
                "salvage_currency", "stones", "salvage_cost", 0, "hurry_currency", "gold", "hurry_cost", 0));
        // A team is picked by its members' affinity to the element: a monster's own element rates highest.
        final Map<String, Object> affinities = new LinkedHashMap<>();
        for (int i = 0; i < ELEMENTS.length; i++) {
            affinities.put(ELEMENTS[i], i == (int) monster.get("element") ? 10 + level : level);
        }
        monster.put("affinities", affinities);
    }

    private static int levelFor(Map<String, Object> monster, int xp) {
        return Math.min((int) monster.get("max_level"), 1 + xp / XP_PER_LEVEL);
    }

    private static int xp(Map<String, Object> monster) {
        return (int) monster.get("xp");
    }

    private static int gain(Map<String, Object> donor) {
        return 100 * (int) donor.get("level") + xp(donor) / 2;
    }

    private static void pay(Player player, String currency, int amount) {
        if (!player.spend(currency, amount)) {
            throw new GameServer.Refused(NOT_ENOUGH, "not enough " + currency);
        }
    }

    /** The area's state: capacity, price, leader, teams, storages, chests; a new player's roster on first use. */
    private static Map<String, Object> state(Player player) {
        final Map<String, Object> state = player.data("monsters");
        if (!state.containsKey("capacity")) {
            state.put("capacity", 30);
            state.put("price", 10);
            state.put("storages", new ArrayList<>());
            for (String species : new String[]{"bolt", "sparkle", "bolt", "sparkle", "bolt", "sparkle", "bolt"}) {
                player.monsters.add(monster(species));
            }
            state.put("leader", player.monsters.get(0).get("inventory_id"));
            final List<Object> chests = new ArrayList<>();
            chests.add(chestSlot("chest1", "open", "sparkle"));
            chests.add(chestSlot("chest2", "locked", "bolt"));
            chests.add(chestSlot("chest3", "empty", "sparkle"));
            state.put("chests", chests);
        }
        return state;
    }

    static Map<String, Object> chestSlot(String id, String slotState, String monster) {
        final Map<String, Object> slot = new LinkedHashMap<>();
        slot.put("id", id);
        slot.put("slot_state", slotState);
        slot.put("currency_type", "gold");
        slot.put("total_wait_time", 3600);
        slot.put("minutes_per_currency", 6.0);
        slot.put("purchase_amount", 10);
        slot.put("reward_text", "A monster");
        slot.put("popup_title", "Monster chest");
        slot.put("popup_subtitle", "A monster inside");
        slot.put("monster", monster);
        return slot;
    }

    private static List<Map<String, Object>> monsters(Player player) {
        state(player);
        return player.monsters;
    }

    private static Map<String, Object> find(Player player, String uuid) {
        for (Map<String, Object> monster : monsters(player)) {
            if (monster.get("inventory_id").equals(uuid)) {
                return monster;
            }
        }
        return null;
    }

    private static Map<String, Object> owned(Player player, String uuid) {
        final Map<String, Object> monster = find(player, uuid);
        if (monster == null) {
            throw new GameServer.Refused(3, "no such monster");
        }
        return monster;
    }

    private static List<Map<String, Object>> donors(Player player, Map<String, Object> vessel, List<Object> uuids) {
        final List<Map<String, Object>> donors = new ArrayList<>();
        for (Object uuid : uuids == null ? List.of() : uuids) {
            final Map<String, Object> donor = owned(player, String.valueOf(uuid));
            if (donor == vessel) {
                throw new GameServer.Refused(3, "a monster cannot eat itself");
            }
            donors.add(donor);
        }
        return donors;
    }

    /** Takes the monsters away; the player keeps at least four, and a leader and teams of four that remain. */
    @SuppressWarnings("unchecked")
    private static void remove(Player player, List<Map<String, Object>> gone) {
        if (monsters(player).size() - gone.size() < 4) {
            throw new GameServer.Refused(3, "a player keeps four monsters");
        }
        monsters(player).removeAll(gone);
        final Map<String, Object> state = state(player);
        if (find(player, (String) state.get("leader")) == null) {
            state.put("leader", monsters(player).get(0).get("inventory_id"));
        }
        final Map<String, Object> teams = (Map<String, Object>) state.get("teams");
        if (teams != null) {
            for (Iterator<Object> it = teams.values().iterator(); it.hasNext(); ) {
                final List<Object> members = (List<Object>) ((Map<String, Object>) it.next()).get("monsters");
                if (members.stream().anyMatch(m -> find(player, String.valueOf(m)) == null)) {
                    it.remove();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> storages(Player player) {
        return (List<Map<String, Object>>) state(player).get("storages");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> storageMonsters(Player player, int index) {
        if (index < 0 || index >= storages(player).size()) {
            throw new GameServer.Refused(3, "no such storage");
        }
        return (List<Object>) storages(player).get(index).get("monsters");
    }

    private static Map<String, Object> storageView(Map<String, Object> storage) {
        return Map.of("at", ((List<?>) storage.get("monsters")).size(), "max", storage.get("max"), "monsters", storage.get("monsters"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> chest(Player player, String id) {
        if (StoreCalls.CHEST_ID.equals(id)) {
            return StoreCalls.chest(player);
        }
        final List<Object> slots = new ArrayList<>((List<Object>) state(player).get("chests"));
        slots.addAll((List<Object>) state(player).getOrDefault("secret_chests", List.of()));
        for (Object slot : slots) {
            if (((Map<String, Object>) slot).get("id").equals(id)) {
                return (Map<String, Object>) slot;
            }
        }
        throw new GameServer.Refused(3, "no such chest");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> chests(Player player) {
        final List<Object> slots = new ArrayList<>();
        for (Object slot : (List<Object>) state(player).get("chests")) {
            slots.add(slotView(player, (Map<String, Object>) slot));
        }
        return Map.of("chest_slots", slots);
    }

    /** A slot as the game reads it, with its pictures: the stand-in's plain placeholder. */
    static Map<String, Object> slotView(Player player, Map<String, Object> slot) {
        final String art = "http://127.0.0.1:" + player.server.getPort() + "/gacha/chest.png";
        final Map<String, Object> view = view(slot);
        for (String picture : List.of("background_url", "large_chest_url", "open_chest_url", "closed_chest_url")) {
            view.put(picture, art);
        }
        return view;
    }

    /** A slot as the game reads it: an unlocked chest's seconds left, and open once they have run out. */
    private static Map<String, Object> view(Map<String, Object> slot) {
        final Map<String, Object> view = new LinkedHashMap<>(slot);
        view.remove("unlocked_at");
        if (slot.containsKey("unlocked_at")) {
            final long left = (int) slot.get("total_wait_time") - (System.currentTimeMillis() - (long) slot.get("unlocked_at")) / 1000;
            view.put("wait_time", (int) Math.max(0, left));
            if (left <= 0) {
                view.put("slot_state", "open");
            }
        }
        return view;
    }

    /** The reply's {@code monster_inventory}: monsters, leader, teams (managed ones of the first four for an element without its own), storages, capacity. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> inventoryReply(Player player) {
        final Map<String, Object> state = state(player);
        final Map<String, Object> inventory = new LinkedHashMap<>();
        inventory.put("monsters", new ArrayList<>(monsters(player)));
        inventory.put("leader", state.get("leader"));
        final Map<String, Object> teams = new LinkedHashMap<>();
        final Map<String, Object> chosen = (Map<String, Object>) state.get("teams");
        for (String element : ELEMENTS) {
            final Object team = chosen == null ? null : chosen.get(element);
            final List<Object> firstFour = new ArrayList<>();
            for (Map<String, Object> monster : monsters(player).subList(0, 4)) {
                firstFour.add(monster.get("inventory_id"));
            }
            teams.put(element, team != null ? team : Map.of("managed", true, "monsters", firstFour));
        }
        inventory.put("teams", teams);
        final List<Object> storages = new ArrayList<>();
        for (Map<String, Object> storage : storages(player)) {
            storages.add(storageView(storage));
        }
        inventory.put("storages", storages);
        inventory.put("capacity", state.get("capacity"));
        inventory.put("price", state.get("price"));
        // The storage units: as many as bought, up to STORAGE_MAX, each for STORAGE_PRICE gold.
        inventory.put("storage_capacity", storages.size());
        inventory.put("storage_max", STORAGE_MAX);
        inventory.put("storage_price", STORAGE_PRICE);
        final Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("monster_inventory", inventory);
        reply.put("chests", chests(player));
        return reply;
    }
}
