// Part of the stand-in for the game's own server: quests, the quest map and story, arena, leagues, tournaments and
// leaderboards.
package com.quaderio.stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The world ({@code world{zones, current_zone, progression, events}} on the replies to {@code init},
 * {@code main_menu_update} and {@code monster_battle_won}; {@code world_update} adds the zone's {@code quest_maps}), the quest log ({@code monster_quest_open}
 * answers a {@code quests} popup), the tournament leaderboard ({@code monster_tournament}, {@code monster_tournament_page}),
 * the league ({@code GET api/leagues/...}) and {@code GET api/arena/info}. A player's quest state is
 * {@code data("quests")}: {@code won} (battles won, which also pass the map's nodes), {@code trophies} (ten a battle
 * won) and {@code next}, the next battle that the battles' area offers on its levels quest, which the map's active node
 * starts and a {@code story} popup's button ({@link Player#queueStory}) too. Every ranking sorts the server's players by their trophies.
 */
@SuppressWarnings("unchecked")
final class QuestCalls {
    static final String ZONE = "rooftop";
    static final int NODES = 3;
    private static final byte[] ZONE_ART = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR4nGPQiFrwHxkzkC4AAHBIIhGlDzHoAAAAAElFTkSuQmCC");

    private QuestCalls() {
    }

    static void install(GameServer server) {
        // The world goes on the start's, home's and a battle's replies, beside the levels quest that the battles' area
        // puts there (installed after it): the quest map's active node starts the same next battle.
        for (String key : new String[]{"init", "main_menu_update", "monster_battle_won"}) {
            server.also(key, (call, reply) -> {
                final Player player = call.player();
                final Map<String, Object> world = new LinkedHashMap<>();
                if (reply.get("world") instanceof Map) {
                    world.putAll((Map<String, Object>) reply.get("world"));
                }
                if (world.get("levels") instanceof Map && ((Map<?, ?>) world.get("levels")).get("quest") instanceof Map) {
                    player.data("quests").put("next", ((Map<?, ?>) ((Map<?, ?>) world.get("levels")).get("quest")).get("interaction"));
                }
                // A battle won counts for the quest and gives the tournament's trophies (a versus' are VersusCalls', by its result).
                if (key.equals("monster_battle_won") && call.map("stats") != null && Boolean.TRUE.equals(call.map("stats").get("win"))
                        && !call.string("event_id").equals(player.data("versus").get("game"))) {
                    player.data("quests").merge("won", 1, (a, b) -> (Integer) a + (Integer) b);
                    player.data("quests").merge("trophies", 10, (a, b) -> (Integer) a + (Integer) b);
                    player.queuePopup(quests(player));
                }
                world.putAll(world(player));
                // The quest map comes with the zone's own update (world_update), when the map is opened.
                world.remove("quest_maps");
                reply.put("world", world);
            });
        }
        // The zones' and the quest maps' art (DreamscapeView.ASSET_URL): one blue square for every image.
        server.rest("GET", "zones/{file}", call -> new GameServer.Reply(200, "image/png", ZONE_ART));
        server.rest("GET", "dreamscapes/*", call -> new GameServer.Reply(200, "image/png", ZONE_ART));
        server.rpc("world_update", call -> Map.of("world", world(call.player())));
        server.rpc("monster_quest_open", call -> {
            call.player().queuePopup(quests(call.player()));
            return null;
        });
        server.rpc("monster_tournament", call -> tournament(call, 1));
        server.rpc("monster_tournament_page", call -> tournament(call, Math.max(1, call.integer("page"))));
        // A player is in the one league of all players; leagueId "main".
        server.rest("GET", "api/leagues/user/{userId}/league", call -> league(server));
        server.rest("GET", "api/leagues/league/{leagueId}", call -> {
            if (!"main".equals(call.param("leagueId"))) {
                throw new GameServer.Refused(404, "no such league");
            }
            return league(server);
        });
        // No award is ever won here: a 404 tells the game that the song's award is still to be won.
        server.rest("GET", "api/leagues/league/{leagueId}/participants/{userId}/award/{awardId}", call -> {
            throw new GameServer.Refused(404, "award not won");
        });
        server.rest("GET", "api/arena/info", call -> {
            final Map<String, Object> cost = Map.of("regular", Map.of("currency", "arena_energy", "amount", 1),
                    "vip", Map.of("currency", "gold", "amount", 5));
            // The arena standing follows from the trophies: 100 elo a stage.
            final int elo = call.playerOrNull() == null ? 0 : trophies(call.playerOrNull());
            final Map<String, Object> arena = new LinkedHashMap<>();
            arena.put("elo", elo);
            arena.put("highest_elo", elo);
            arena.put("stage", Math.min(2, elo / 100));
            arena.put("highest_stage", Math.min(2, elo / 100));
            arena.put("rank", rank(server, call.playerOrNull()));
            final List<Map<String, Object>> stages = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                stages.add(Map.of("elo", i * 100, "image", ""));
            }
            return Map.of("arena", arena, "config", Map.of("cost", cost, "songs", List.of("song1"), "stages", stages));
        });
    }

    static int won(Player player) {
        return (Integer) player.data("quests").getOrDefault("won", 0);
    }

    static int trophies(Player player) {
        return (Integer) player.data("quests").getOrDefault("trophies", 0);
    }

    /** The server's players, most trophies first. */
    static List<Player> ranking(GameServer server) {
        final List<Player> players = new ArrayList<>(server.players());
        players.sort(Comparator.comparingInt(QuestCalls::trophies).reversed().thenComparing(p -> Integer.parseInt(p.userId)));
        return players;
    }

    static int rank(GameServer server, Player player) {
        return player == null ? 0 : ranking(server).indexOf(player) + 1;
    }

    static Map<String, Object> world(Player player) {
        final Map<String, Object> zone = new LinkedHashMap<>();
        zone.put("id", ZONE);
        zone.put("title", "Rooftop");
        final String art = "http://127.0.0.1:" + player.server.getPort() + "/zones/" + ZONE + ".png";
        zone.put("image_full", art);
        zone.put("image_album", art);
        zone.put("map_url", art);
        zone.put("description", "The first album");
        zone.put("total_levels", NODES);
        zone.put("type", "quest_map");
        zone.put("progress", Math.min(1f, won(player) / (float) NODES));
        zone.put("artist_name", "Quaderio");
        final Map<String, Object> nodes = new LinkedHashMap<>();
        for (int i = 0; i < NODES; i++) {
            final Map<String, Object> node = new LinkedHashMap<>();
            final int won = won(player);
            node.put("state", i < won ? "unlocked" : i == won ? "active" : "locked");
            node.put("appearance", Map.of("image", Map.of("url", art, "width", 64, "height", 64)));
            if (i == won && player.data("quests").get("next") != null) {
                node.put("interaction", player.data("quests").get("next"));
            }
            nodes.put(String.valueOf(i), node);
        }
        final Map<String, Object> appearance = new LinkedHashMap<>();
        appearance.put("id", ZONE);
        appearance.put("size", NODES);
        appearance.put("start_index", 0);
        for (String key : new String[]{"top_color", "bottom_color", "line_color", "text_color"}) {
            appearance.put(key, key.equals("text_color") ? "#ffffff" : "#203060");
        }
        appearance.put("background_colors", List.of("#203060", "#305080"));
        final Map<String, Object> tournament = new LinkedHashMap<>();
        tournament.put("name", "Weekly tournament");
        tournament.put("type", "tournament");
        tournament.put("time_remaining", 86400);
        tournament.put("stats", Map.of("individual_rank", rank(player.server, player), "crew_rank", 0, "trophies", trophies(player)));
        // Its featured content's event_id tags the zone over whose quest map the event shows (findEventByTag).
        tournament.put("featured_content", Map.of("album", ZONE, "event_id", ZONE));
        final Map<String, Object> world = new LinkedHashMap<>();
        world.put("zones", Map.of(ZONE, zone));
        world.put("current_zone", ZONE);
        world.put("progression", Map.of("current_zone", ZONE, "zones", List.of(ZONE)));
        world.put("quest_maps", Map.of(ZONE, Map.of("appearance", appearance, "nodes", nodes)));
        world.put("events", Map.of("tournament", tournament));
        return world;
    }

    /** A story of one page whose button's battle action starts the player's next battle (the levels quest's {@code next}). */
    static Map<String, Object> story(Player player) {
        final Map<?, ?> next = (Map<?, ?>) ((Map<?, ?>) player.data("quests").get("next")).get("data");
        final Map<?, ?> price = (Map<?, ?>) next.get("price");
        final Map<String, Object> battle = Map.of("event_id", next.get("event_id"), "energy_type", price.get("currency"),
                "amount", price.get("amount"), "song", ((List<?>) next.get("songs")).get(0));
        final Map<String, Object> button = Map.of("text", "Dance", "actions", List.of(Map.of("type", "battle", "data", battle)));
        final Map<String, Object> page = Map.of("text", "Your next battle", "image", "ui/stories/swipe.png", "buttons", List.of(button));
        return Map.of("type", "story", "data", Map.of("id", "next_battle", "pages", List.of(page)));
    }

    /** The quest log as the {@code quests} popup: the player's quests with their progress, and each place's count. */
    static Map<String, Object> quests(Player player) {
        final int won = won(player);
        final Map<String, Object> quest = new LinkedHashMap<>();
        quest.put("id", "win_battles");
        quest.put("type", "regular");
        quest.put("title", "Win " + NODES + " battles");
        quest.put("message", "Win battles on the Rooftop map");
        quest.put("place", ZONE);
        quest.put("at", Math.min(won, NODES));
        quest.put("goal", NODES);
        quest.put("rewards", List.of(Map.of("type", "gold", "amount", 10)));
        // Its Go button takes the player to the place where the quest's battles are won.
        quest.put("go", Map.of("type", "place", "place", ZONE));
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("quest_quests", List.of(quest));
        data.put("progress_info", List.of(Map.of("locationId", ZONE, "completedCount", Math.min(won, NODES), "totalCount", NODES)));
        return Map.of("type", "quests", "data", data);
    }

    /** The tournament's leaderboard: ten players a page, by trophies, with the caller's own standing. */
    static Map<String, Object> tournament(Call call, int page) {
        final List<Player> ranking = ranking(call.server);
        final List<Map<String, Object>> players = new ArrayList<>();
        for (int i = (page - 1) * 10; i < Math.min(ranking.size(), page * 10); i++) {
            final Player other = ranking.get(i);
            players.add(Map.of("user_id", other.userId, "login", other.login, "score", trophies(other), "gender", other.gender));
        }
        final Player player = call.player();
        final Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("event_id", call.string("event_id"));
        reply.put("title", "Weekly tournament");
        reply.put("seconds", 86400);
        reply.put("players", players);
        reply.put("players_total_pages", Math.max(1, (ranking.size() + 9) / 10));
        reply.put("personal", Map.of("player", Map.of("name", player.login, "rank", rank(call.server, player),
                "rank_text", "#" + rank(call.server, player), "trophies", trophies(player), "rewards", List.of())));
        reply.put("top", Map.of("player", Map.of("left", "Player", "right", "Trophies")));
        reply.put("tiers", Map.of("players", List.of()));
        return reply;
    }

    /** The league of all players, by trophies. */
    static Map<String, Object> league(GameServer server) {
        final List<Map<String, Object>> participants = new ArrayList<>();
        for (Player player : ranking(server)) {
            participants.add(Map.of("id", player.userId, "score", trophies(player), "user", LoginCalls.user(player)));
        }
        return Map.of("id", "main", "participants", participants, "expires_in", 86400);
    }
}
