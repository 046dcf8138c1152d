// Part of the stand-in for the game's own server: the room channel (KryoNet on 127.0.0.1) and versus matchmaking.
package com.quaderio.stubs.server;

import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;
import com.esotericsoftware.kryonet.Serialization;
import com.esotericsoftware.kryonet.Server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterOutputStream;

/**
 * {@code request_room} hands the player a room of this channel ({@code room{host, port, id, name}}) and a session key.
 * The channel is the real KryoNet server speaking the game's frames: a 4-byte length, then JSON with its
 * {@code "class"}, zlib-compressed from the server, plain from the game. A {@code loginMessage} with the session key
 * puts its player in the room, answered by {@code connectedMessage}; {@code leftMessage} or a dropped connection takes
 * the player out. {@code POST api/matchmaking/join/<queue>} (which names no player: the joiner is the player in the
 * room) answers {@code matchmakingError} when no player is in the room, HTTP 405 when the player lacks the arena's cost (one
 * arena energy), and otherwise spends it and queues the player, who is then
 * matched with the server's own dancer ({@code multiplayerGameStart} on the channel: the arena's song with the two
 * participants, the dancer in real time); {@code api/matchmaking/cancel} leaves the queue. In the game, the player's
 * {@code broadcastAll} of its progress moves the dancer on to that time: it hits every other note (50 points) and
 * broadcasts its score back. The reply to {@code monster_battle_won} of the versus carries its result ({@code pvp}:
 * each dancer's score, the higher one winning and ranked first; a versus won gives ten trophies), and the channel then brings {@code multiplayerGameResults} with the
 * player's arena standing, and with a {@code promotion} (the new stage's chest of gold) when the versus has moved the
 * player's stage up. The player's versus state is kept under "versus".
 */
final class VersusCalls {
    private static final String DANCER = "dancer", DANCER_NAME = "Stand-in Dancer";
    private final GameServer game;
    private final Server room = new Server(64 * 1024, 64 * 1024, new Frames());
    private final int port;
    /** The players in the room, by their connection's id. */
    private final Map<Integer, Player> connected = new ConcurrentHashMap<>();

    private VersusCalls(GameServer game) throws IOException {
        this.game = game;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        room.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), null);
        room.addListener(new Listener() {
            @Override
            public void received(Connection connection, Object object) {
                if (object instanceof Map) {
                    onMessage(connection, (Map<?, ?>) object);
                }
            }

            @Override
            public void disconnected(Connection connection) {
                leave(connection);
            }
        });
        final Thread thread = new Thread(room, "room-channel");
        thread.setDaemon(true);
        thread.start();
        game.onStop(room::stop);
    }

    static void install(GameServer server) {
        final VersusCalls versus;
        try {
            versus = new VersusCalls(server);
        } catch (IOException e) {
            throw new IllegalStateException("room channel could not start", e);
        }
        server.rpc("request_room", call -> {
            final Player player = call.player();
            final String sessionKey = "session-" + player.udid;
            player.data("versus").put("sessionKey", sessionKey);
            final Map<String, Object> room = new LinkedHashMap<>();
            room.put("host", InetAddress.getLoopbackAddress().getHostAddress());
            room.put("port", versus.port);
            room.put("id", "room-" + call.string("place_codename"));
            room.put("name", call.string("place_codename"));
            room.put("count", List.of(versus.connected.size(), 100));
            return Map.of("place", call.string("place_codename"), "sessionKey", sessionKey, "room", room);
        });
        server.also("monster_battle_won", versus::result);
        server.rest("POST", "api/matchmaking/join/{queue}", versus::join);
        server.rest("POST", "api/matchmaking/join/{queue}/{variant}", versus::join);
        server.rest("POST", "api/matchmaking/cancel", call -> {
            versus.connected.values().forEach(player -> player.data("versus").remove("queue"));
            return Map.of();
        });
    }

    private Object join(Call call) {
        final Map.Entry<Integer, Player> joiner = connected.entrySet().stream().findFirst().orElse(null);
        if (joiner == null) {
            return Map.of("class", "matchmakingError", "error", "Not in a room");
        }
        // The arena's cost (api/arena/info: one arena energy), which the game checks before it joins; 405 tells it that too little is left.
        if (!joiner.getValue().spend("arena_energy", 1)) {
            throw new GameServer.Refused(405, "Not enough arena_energy");
        }
        joiner.getValue().data("versus").put("queue", call.param("queue"));
        // The server's dancer is always ready: the match starts once the join is answered.
        java.util.concurrent.CompletableFuture.delayedExecutor(300, java.util.concurrent.TimeUnit.MILLISECONDS)
                .execute(() -> start(joiner.getKey(), joiner.getValue()));
        return Map.of();
    }

    /** Matches the queued player with the server's dancer: the arena's song, the dancer dancing in real time. */
    private void start(int connection, Player player) {
        final Map<String, Object> state = player.data("versus");
        if (state.remove("queue") == null || !connected.containsKey(connection)) {
            return;
        }
        final String game = "versus-" + player.userId + "-" + System.nanoTime();
        state.put("game", game);
        state.put("dancer", 0);
        state.put("played", 0);
        state.put("stage", stage(player));
        final Map<String, Object> me = Map.of("id", player.userId, "type", "local", "name", player.login);
        final Map<String, Object> battle = BattleCalls.playing(player, game, 0);
        battle.put("multiplayer", Map.of("participants", List.of(Map.of("player", me),
                Map.of("player", Map.of("id", DANCER, "type", "remote", "name", DANCER_NAME), "real_time", true))));
        final Map<String, Object> rival = Map.of("id", DANCER, "name", DANCER_NAME, "leader", Map.of("id", "bolt"),
                "avatar", Map.of("gender", "female", "items", List.of()));
        final Map<String, Object> start = new LinkedHashMap<>();
        start.put("class", "multiplayerGameStart");
        start.put("game_uuid", game);
        start.put("event_id", game);
        start.put("type", "arena");
        start.put("players", List.of(Map.of("id", player.userId, "name", player.login,
                "avatar", Map.of("gender", player.gender, "items", List.of())), rival));
        start.put("battle", battle);
        room.sendToTCP(connection, start);
    }

    /**
     * The dancer's own simple play: a perfect hit (50 points) on every other note of the song, each once the player's
     * game has reached its time. Returns whether its score changed.
     */
    private static boolean dance(Map<String, Object> state, long until) {
        final long[] taps = (long[]) BattleCalls.SONGS[0][2];
        int played = (Integer) state.get("played");
        final int before = (Integer) state.get("dancer");
        for (; played < taps.length && taps[played] <= until; played++) {
            if (played % 2 == 0) {
                state.put("dancer", (Integer) state.get("dancer") + 50);
            }
        }
        state.put("played", played);
        return (Integer) state.get("dancer") != before;
    }

    /** The versus result, on the reply to the game's monster_battle_won: each dancer's score, the higher one winning. */
    private void result(Call call, Map<String, Object> reply) {
        final Map<String, Object> state = call.player().data("versus");
        if (!call.string("event_id").equals(state.get("game"))) {
            return;
        }
        dance(state, Long.MAX_VALUE);
        final int mine = ((Number) call.map("stats").get("score")).intValue(), dancer = (Integer) state.get("dancer");
        // A versus won gives ten trophies.
        if (mine > dancer) {
            call.player().data("quests").merge("trophies", 10, (a, b) -> (Integer) a + (Integer) b);
        }
        // The participants as ranked: the higher score first (on a tie, the player).
        final List<Map<String, Object>> participants = new ArrayList<>(List.of(participant(call.player().login, call.player().userId, mine, mine > dancer),
                participant(DANCER_NAME, DANCER, dancer, dancer > mine)));
        participants.sort(Comparator.comparingInt(participant -> -(Integer) participant.get("score")));
        reply.put("pvp", Map.of("participants", participants));
        // The game's results on the channel carry the player's arena standing after it, as the arena's info gives it
        // (from the trophies, which a versus won has just raised: 100 elo a stage).
        final int elo = QuestCalls.trophies(call.player()), stage = stage(call.player());
        final Map<String, Object> results = new LinkedHashMap<>(Map.of("class", "multiplayerGameResults", "arena", Map.of("stats",
                Map.of("elo", elo, "highest_elo", elo, "stage", stage, "highest_stage", stage))));
        // A stage above the one that the versus began in promotes the player: the stage's chest, 50 gold a stage, which
        // the player keeps at once (the reply's wallet tells the game).
        if (stage > (Integer) state.get("stage")) {
            call.player().add("gold", 50 * stage);
            results.put("promotion", Map.of("chest", Map.of("id", "arena_stage_" + stage, "assets", Map.of("open", "", "closed", "")),
                    "rewards", List.of(Map.of("type", "gold", "amount", 50 * stage))));
        }
        connected.forEach((connection, player) -> {
            if (player == call.player()) {
                room.sendToTCP(connection, results);
            }
        });
    }

    /** The player's arena stage: 100 trophies a stage, up to the arena's third. */
    private static int stage(Player player) {
        return Math.min(2, QuestCalls.trophies(player) / 100);
    }

    private static Map<String, Object> participant(String name, String id, int score, boolean winner) {
        final Map<String, Object> participant = new LinkedHashMap<>();
        participant.put("name", name);
        participant.put("messagingId", id);
        participant.put("score", score);
        participant.put("winner", winner);
        participant.put("difficulty", "easy");
        participant.put("team", List.of(Map.of("flow", 10)));
        return participant;
    }

    private void onMessage(Connection connection, Map<?, ?> message) {
        final Object type = message.get("class");
        if ("loginMessage".equals(type)) {
            final Player player = game.findPlayer(p -> message.get("sessionKey") != null
                    && message.get("sessionKey").equals(p.data("versus").get("sessionKey")));
            if (player == null) {
                connection.close();
                return;
            }
            connected.put(connection.getID(), player);
            final Map<String, Object> client = new LinkedHashMap<>();
            client.put("id", "client" + connection.getID());
            player.data("versus").put("client", client.get("id"));
            client.put("login", player.login);
            // The player's standing and energies, which the game reads from the room's welcome.
            final Map<String, Object> monster = new LinkedHashMap<>();
            monster.put("user_id", player.userId);
            monster.put("trophies", QuestCalls.trophies(player));
            monster.put("energy", Map.of("level", player.balance("energy"), "max", player.max("energy")));
            monster.put("arenaEnergy", Map.of("level", player.balance("arena_energy"), "max", player.max("arena_energy")));
            monster.put("lives", Map.of("level", player.balance("lives"), "max", player.max("lives")));
            connection.sendTCP(Map.of("class", "connectedMessage", "client", client, "remoteClients", List.of(), "monster", monster));
        } else if ("leftMessage".equals(type)) {
            leave(connection);
        } else if ("broadcastAll".equals(type) && connected.containsKey(connection.getID())) {
            // The player's progress in the versus: the dancer dances up to the player's time and tells its own score.
            final Map<?, ?> data = (Map<?, ?>) message.get("data");
            final Map<String, Object> state = connected.get(connection.getID()).data("versus");
            if (data != null && data.get("game_uuid") != null && data.get("game_uuid").equals(state.get("game"))) {
                final long time = ((Number) data.get("time")).longValue();
                if (dance(state, time)) {
                    final Map<String, Object> event = new LinkedHashMap<>();
                    event.put("type", "score");
                    event.put("game_uuid", state.get("game"));
                    event.put("participant", DANCER);
                    event.put("time", time);
                    event.put("data", Map.of("score", state.get("dancer")));
                    connection.sendTCP(Map.of("class", "broadcastAll", "clientId", DANCER, "data", event));
                }
            }
        }
    }

    private void leave(Connection connection) {
        final Player player = connected.remove(connection.getID());
        if (player != null) {
            player.data("versus").remove("client");
        }
    }

    /** The game's frames: JSON with its class; zlib-compressed to the game, plain from it. */
    private static final class Frames implements Serialization {
        @Override
        public void write(Connection connection, ByteBuffer buffer, Object object) {
            final Object message = object instanceof FrameworkMessage.RegisterTCP
                    ? Map.of("class", "registerTCP", "connectionID", ((FrameworkMessage.RegisterTCP) object).connectionID)
                    : object instanceof FrameworkMessage.KeepAlive ? Map.of("class", "keepAlive") : object;
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(bytes)) {
                out.write(GameServer.toJson(message).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            buffer.put(bytes.toByteArray());
        }

        @Override
        public Object read(Connection connection, ByteBuffer buffer) {
            final byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            final Map<String, Object> message = GameServer.parseBody(new String(bytes, StandardCharsets.UTF_8));
            return "keepAlive".equals(message.get("class")) ? FrameworkMessage.keepAlive : message;
        }

        @Override
        public int getLengthLength() {
            return 4;
        }

        @Override
        public void writeLength(ByteBuffer buffer, int length) {
            buffer.putInt(length);
        }

        @Override
        public int readLength(ByteBuffer buffer) {
            return buffer.getInt();
        }
    }
}
