// Part of the stand-in for the game's own server: the battles of the levels quest, the energy that starts one, and
// the result that ends it.
package com.quaderio.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The songs' audio ({@code song_manager} on the replies to {@code init} and {@code main_menu_update}, and
 * {@code GET songs/<id>.wav}: silence, or 503 for a song of {@code unavailableSongs}). The home's levels quest ({@code world.levels} on the same replies and a
 * battle's result): a {@code start_battle} of the player's next level, whose song is one of the songs below. {@code monster_decr_energy} (and {@code monster_battle_retry}, the
 * same battle again from its score screen) spends the battle's energy and answers the battle to play (the song with its chart, timing, scoring, boost and stamina rules);
 * The song library ({@code library/playlists}, {@code library/playlists/<id>}) has one playlist of the songs, each a
 * battle of its own: the first owned, the others bought with {@code library/songs/<id>}. A battle offers a player who can pay it a save-me, which {@code save_me} takes at its price (its reply offers no other);
 * {@code monster_battle_won} takes the result (kept as the player's last), gives gold by the score (one per ten points), the
 * stats that the end screen shows (with the player's best score of the song) and the next level;
 * {@code minigame/rewards/claim} pays rewards of a battle still pending. The player's battle state is kept under
 * "battle".
 */
final class BattleCalls {
    /** The songs of the levels, in level order: id, name, and the times of the chart's taps (ms), one lane after another. */
    static final Object[][] SONGS = {
            {"song1", "First Steps", new long[]{1000, 2000, 3000, 4000}},
            {"song2", "Second Wind", new long[]{1000, 1500, 2000, 2500, 3000, 3500}},
    };
    private static final int PRICE = 1;
    /** What a song of the library costs. */
    private static final int SONG_PRICE = 10;
    /** The save-me that a battle offers, to a player who can pay it, once its stamina runs out: its price, its time (s), no ad, no reward. */
    private static final Map<String, Object> SAVE_ME = Map.of("currency", "gold", "amount", 5, "time", 10, "has_reward", false, "ad_enabled", false);
    /** The songs' audio: 8000 bytes a second (8 kHz, 8 bits, one channel). */
    private static final int BYTE_RATE = 8000;

    private BattleCalls() {
    }

    static void install(GameServer server) {
        // The home reads its levels quest from the world of any reply, and the songs to download from song_manager:
        // the player's start and home give both.
        for (String key : new String[]{"init", "main_menu_update"}) {
            server.also(key, (call, reply) -> {
                withLevels(reply, call.player());
                reply.put("song_manager", Map.of("files", files(server)));
            });
        }
        // The four dancers that a new player battles with, until the player's monsters are answered by their own area.
        server.also("init", (call, reply) -> {
            final List<Object> dancers = new ArrayList<>();
            for (int i = 1; i <= 4; i++) {
                dancers.add(Map.of("inventory_id", "dancer" + i, "id", "dancer", "name", "Dancer " + i, "level", 1));
            }
            reply.putIfAbsent("monster_inventory", Map.of("leader", "dancer1", "teams", Map.of(), "monsters", dancers));
            // What a refill of the battles' energy costs, which the out-of-energy popup offers.
            reply.putIfAbsent("config", Map.of("dollars_to_gold", List.of(), "currency_conversions",
                    List.of(Map.of("currency", "energy", "rates", List.of(Map.of("amount", 10, "gold", 20))))));
        });
        // A song's audio: silence as long as the song, as a WAV file.
        server.rest("GET", "songs/{file}", call -> {
            for (int i = 0; i < SONGS.length; i++) {
                if (call.param("file").equals(SONGS[i][0] + ".wav")) {
                    if (server.unavailableSongs.contains(SONGS[i][0])) {
                        throw new GameServer.Refused(503, "The song is unavailable");
                    }
                    return new GameServer.Reply(200, "audio/wav", audio(i));
                }
            }
            throw new GameServer.Refused(404, "No such song");
        });
        server.rpc("monster_decr_energy", call -> play(call, call.string("energy_type") == null ? "energy" : call.string("energy_type"),
                call.integer("amount")));
        // A retry from the score screen plays the same battle again, at its price.
        server.rpc("monster_battle_retry", call -> play(call, "energy", PRICE));
        server.rpc("monster_battle_won", call -> {
            final Player player = call.player();
            final Map<String, Object> state = player.data("battle");
            if (!call.string("event_id").equals(state.remove("playing"))) {
                throw new GameServer.Refused(3, "No battle is being played");
            }
            final Map<String, Object> stats = call.map("stats");
            state.put("result", stats);
            final boolean win = Boolean.TRUE.equals(stats.get("win"));
            final int gold = win ? (int) (((Number) stats.get("score")).doubleValue() / 10) : 0;
            final List<Object> rewards = new ArrayList<>();
            if (gold > 0) {
                player.add("gold", gold);
                rewards.add(Map.of("type", "gold", "id", "gold", "amount", gold));
            }
            // Only the level's own battle advances the quest (not a versus of VersusCalls, nor a library song).
            if (win && call.string("event_id").equals(eventId(player))) {
                state.put("level", level(player) + 1);
            }
            final Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("rewards", rewards);
            reply.put("processed_reward", true);
            reply.put("score", stats.get("score"));
            reply.put("stats", summary(state, stats));
            withLevels(reply, player);
            return reply;
        });
        // The song library: one playlist of the levels' songs, each danced as a battle of its own once owned.
        server.rpc("library/playlists", call -> Map.of("libraryPlaylists", List.of(library(call.player()))));
        server.rpc("library/playlists/{playlistId}", call -> {
            if (!"library".equals(call.param("playlistId"))) {
                throw new GameServer.Refused(3, "No such playlist");
            }
            return Map.of("libraryPlaylist", library(call.player()));
        });
        // A song of the library bought at its price: the player owns it from then on.
        server.rpc("library/songs/{trackId}", call -> {
            final Player player = call.player();
            final int song = librarySong("library-" + call.param("trackId"));
            if (song < 0 || owns(player, song)) {
                throw new GameServer.Refused(3, "No such song to buy");
            }
            if (!player.spend("gold", SONG_PRICE)) {
                throw new GameServer.Refused(66, "Not enough gold");
            }
            player.data("library").put((String) SONGS[song][0], true);
            return Map.of("libraryPlaylist", library(player));
        });
        // A save-me of the battle being played, at the offer's price; its reply makes no further offer.
        server.rpc("save_me", call -> {
            final Player player = call.player();
            if (!call.string("event_id").equals(player.data("battle").get("playing"))) {
                throw new GameServer.Refused(3, "No battle is being played");
            }
            if (!player.spend((String) SAVE_ME.get("currency"), (Integer) SAVE_ME.get("amount"))) {
                throw new GameServer.Refused(66, "Not enough " + SAVE_ME.get("currency"));
            }
            return Map.of();
        });
        // The rewards of a battle are paid with its result, so a claim finds nothing left to pay.
        server.rpc("minigame/rewards/claim", call -> {
            call.player();
            return Map.of("rewards", List.of());
        });
    }

    /**
     * The library's playlist: an entry for each song (its interaction as the game keeps it: type, event id and the
     * map it was read from) and, beside it, the song's track: its price, and whether the player owns it.
     */
    private static Map<String, Object> library(Player player) {
        final List<Object> entries = new ArrayList<>();
        final List<Object> songs = new ArrayList<>();
        for (int i = 0; i < SONGS.length; i++) {
            final String eventId = "library-" + SONGS[i][0];
            final Map<String, Object> data = new LinkedHashMap<>();
            data.put("event_id", eventId);
            data.put("price", Map.of("currency", "energy", "amount", PRICE));
            data.put("songs", List.of(song(i)));
            data.put("difficulty_index", 0);
            data.put("check_inventory_full", false);
            final Map<String, Object> interaction = Map.of("type", "start_battle", "event_id", eventId, "data", data);
            entries.add(Map.of("eventId", eventId, "song", song(i),
                    "interaction", Map.of("type", "start_battle", "eventId", eventId, "map", interaction)));
            songs.add(Map.of("id", SONGS[i][0], "song", song(i), "owned", owns(player, i), "cost", Map.of("currency", "gold", "amount", SONG_PRICE)));
        }
        return Map.of("id", "library", "name", "Library", "unplayed", 0, "entries", entries, "songs", songs);
    }

    /** Whether the player owns a song of the library: the first is free, the others are bought. */
    private static boolean owns(Player player, int song) {
        return song == 0 || player.data("library").containsKey((String) SONGS[song][0]);
    }

    /** The song of a library song's battle, or -1 for another event. */
    private static int librarySong(String eventId) {
        for (int i = 0; i < SONGS.length; i++) {
            if (eventId.equals("library-" + SONGS[i][0])) {
                return i;
            }
        }
        return -1;
    }

    /** Spends the energy of the player's next level's battle or of a library song's, and answers that battle to play. */
    private static Map<String, Object> play(Call call, String currency, int amount) {
        final Player player = call.player();
        final String eventId = call.string("event_id");
        final int song = librarySong(eventId);
        if (song < 0 ? !eventId.equals(eventId(player)) : !owns(player, song)) {
            throw new GameServer.Refused(3, "No such battle");
        }
        if (!player.spend(currency, amount)) {
            throw new GameServer.Refused(66, "Not enough " + currency);
        }
        final Map<String, Object> battle = playing(player, eventId, song < 0 ? level(player) : song);
        if (player.balance((String) SAVE_ME.get("currency")) >= (Integer) SAVE_ME.get("amount")) {
            battle.put("save_me", SAVE_ME);
        }
        return Map.of("battle", battle);
    }

    /** The battle of a level, as the player's battle being played (its event id and its song, whose best score it plays for). */
    static Map<String, Object> playing(Player player, String eventId, int level) {
        final Map<String, Object> battle = battle(level);
        player.data("battle").put("playing", eventId);
        player.data("battle").put("song", ((Map<?, ?>) battle.get("song")).get("id"));
        return battle;
    }

    /**
     * What the end screen's stats show of a result: the share of the notes hit, the combo, and the player's best score
     * of the song before it, beaten or not (kept as the player's best of that song).
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> summary(Map<String, Object> state, Map<String, Object> stats) {
        int hit = 0;
        for (Object tier : (List<?>) stats.get("hits")) {
            hit += notes(tier);
        }
        final int notes = hit + notes(stats.get("misses"));
        final double score = ((Number) stats.get("score")).doubleValue();
        final Map<Object, Object> bests = (Map<Object, Object>) state.computeIfAbsent("best", key -> new LinkedHashMap<>());
        final Object best = bests.get(state.get("song"));
        final Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("accuracy", (notes == 0 ? 0 : Math.round(100.0 * hit / notes)) + "%");
        summary.put("combo", String.valueOf(((Number) stats.get("combo")).intValue()));
        summary.put("high_score", best == null ? "" : String.valueOf(Math.round((Double) best)));
        summary.put("high_score_beaten", best == null || score > (Double) best);
        if (best == null || score > (Double) best) {
            bests.put(state.get("song"), score);
        }
        return summary;
    }

    private static int notes(Object hits) {
        int count = 0;
        for (Map.Entry<?, ?> type : ((Map<?, ?>) hits).entrySet()) {
            // Mines are no notes to hit.
            count += "mines".equals(type.getKey()) ? 0 : ((Number) type.getValue()).intValue();
        }
        return count;
    }

    /** The songs' audio files, which the game downloads before it plays them. */
    private static List<Object> files(GameServer server) {
        final List<Object> files = new ArrayList<>();
        for (int i = 0; i < SONGS.length; i++) {
            final byte[] audio = audio(i);
            final java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(audio);
            final Map<String, Object> data = new LinkedHashMap<>();
            data.put("affinity", "flow");
            data.put("title", SONGS[i][1]);
            data.put("artist", "Stand-in");
            data.put("album_url", "game/vs/background.jpg");
            data.put("index", i);
            final Map<String, Object> file = new LinkedHashMap<>();
            file.put("id", SONGS[i][0]);
            file.put("url", "http://127.0.0.1:" + server.getPort() + "/songs/" + SONGS[i][0] + ".wav");
            file.put("checksum", String.format("%08x", crc.getValue()));
            file.put("length", audio.length);
            file.put("data", data);
            files.add(file);
        }
        return files;
    }

    /** A WAV file of silence as long as the song. */
    private static byte[] audio(int song) {
        final int size = (int) (duration(song) * BYTE_RATE / 1000);
        final java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(BYTE_RATE).putInt(BYTE_RATE).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(size);
        for (int i = 0; i < size; i++) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    /** A song lasts until two seconds after its last tap. */
    private static long duration(int song) {
        final long[] taps = (long[]) SONGS[song][2];
        return taps[taps.length - 1] + 2000;
    }

    static int level(Player player) {
        final Object level = player.data("battle").get("level");
        return level == null ? 0 : (Integer) level;
    }

    private static String eventId(Player player) {
        return "level" + (level(player) + 1);
    }

    /** Adds the levels quest to the reply's world, beside what other areas put there. */
    @SuppressWarnings("unchecked")
    private static void withLevels(Map<String, Object> reply, Player player) {
        final Map<String, Object> world = reply.get("world") instanceof Map
                ? new LinkedHashMap<>((Map<String, Object>) reply.get("world")) : new LinkedHashMap<>();
        world.put("levels", levels(player));
        reply.put("world", world);
    }

    /** The levels quest: its interaction starts the battle of the player's next level. */
    private static Map<String, Object> levels(Player player) {
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("event_id", eventId(player));
        data.put("price", Map.of("currency", "energy", "amount", PRICE));
        data.put("songs", List.of(song(level(player))));
        data.put("difficulty_index", 0);
        data.put("check_inventory_full", false);
        final Map<String, Object> interaction = Map.of("type", "start_battle", "data", data);
        return Map.of("level", level(player) + 1, "quest", Map.of("id", eventId(player), "interaction", interaction));
    }

    private static Map<String, Object> song(int level) {
        final Object[] song = SONGS[level % SONGS.length];
        final long[] taps = (long[]) song[2];
        final long duration = duration(level % SONGS.length);
        final Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", song[0]);
        map.put("track_id", song[0]);
        map.put("chart_id", song[0]);
        map.put("name", song[1]);
        map.put("artist", "Stand-in");
        map.put("difficulty", "easy");
        map.put("affinity", "flow");
        map.put("duration", duration);
        map.put("track_url", "songs/" + song[0] + ".wav");
        map.put("chart_url", "charts/" + song[0]);
        map.put("chart_data", chart(taps, duration));
        map.put("background_url", "game/vs/background.jpg");
        return map;
    }

    /** The chart as the game reads it: header, one tempo section of 120 bpm, then the taps, lane by lane. */
    private static String chart(long[] taps, long duration) {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(0);
            out.writeLong(duration);
            out.writeInt(192);
            out.writeInt(0);
            out.writeInt(1);
            out.writeLong(0);
            out.writeLong(duration);
            out.writeFloat(120f);
            out.writeInt(taps.length);
            for (int i = 0; i < taps.length; i++) {
                out.writeByte(1);
                out.writeLong(taps[i]);
                out.writeByte(i % 4);
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The battle of a level: its song, four timing tiers, the scoring of each of the four dancers, boost and stamina. */
    static Map<String, Object> battle(int level) {
        final Map<String, Object> battle = new LinkedHashMap<>();
        battle.put("song", song(level));
        final List<Object> timing = new ArrayList<>();
        for (int window : new int[]{200, 150, 100, 50}) {
            final Map<String, Object> tier = new LinkedHashMap<>();
            for (String type : new String[]{"tap", "swipe", "hold", "trail"}) {
                tier.put(type + "_early", window);
                tier.put(type + "_late", window);
            }
            timing.add(tier);
        }
        battle.put("difficulty", Map.of("speed", 1, "swipe_duration", 200, "timing", timing));
        battle.put("boost", Map.of("size", 10, "duration", 5));
        battle.put("combos", List.of(10));
        battle.put("combo_threshold", 100);
        final List<Object> dancers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            final Map<String, Object> dancer = new LinkedHashMap<>();
            dancer.put("scoring", List.of(Map.of("tap", 10), Map.of("tap", 20), Map.of("tap", 30), Map.of("tap", 50)));
            dancer.put("combos", List.of(Map.of("tap", 1)));
            dancer.put("combos_per_beat", 1);
            dancer.put("trail_end_combo", 1);
            dancer.put("trail_slide_combo", 1);
            dancer.put("boost_contribution", List.of(Map.of("tap", 1), Map.of("tap", 1), Map.of("tap", 1), Map.of("tap", 1)));
            dancer.put("boost_multiplier", List.of(Map.of("tap", 1), Map.of("tap", 1), Map.of("tap", 1), Map.of("tap", 1)));
            dancers.add(dancer);
        }
        battle.put("dancers", dancers);
        battle.put("appearance", Map.of("cost", PRICE, "currency", "energy"));
        battle.put("stamina", Map.of("base", 10, "miss", 4, "lane", 0, "gain", List.of(0, 0, 0, 1), "drain", List.of(0, 0, 0, 0)));
        return battle;
    }
}
