// Stands in for the game's own server: a plain HTTP server on 127.0.0.1 that answers the game's RPC and REST calls
// from each player's state kept in memory.
package com.quaderio.stubs.server;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * The game server stand-in. {@link #start()} binds 127.0.0.1 on a free port ({@link #getPort()}) with every area's
 * calls installed; {@link #stop()} ends it.
 * <p>
 * RPC: {@code POST /api/{key}} with the game's JSON envelope ({@code udid}, {@code locale}, {@code place},
 * {@code game_type}, {@code client_version}, {@code client_info}, {@code client_build} and the request's fields). The
 * reply is HTTP 200 with {@code status_code: 0}, the fields that the handler returns, and the keys that the game reads
 * from any reply (wallet and energies, and whatever is queued on the player, such as {@code popups}). A handler
 * refuses with {@code throw new Refused(code, text)}: the reply carries that {@code status_code} and {@code error}.
 * <p>
 * REST: method and path ({@code api/users/...}, {@code api/buzz/...}); the player is the one whose udid the
 * {@code Authorization: Bearer <udid>} header names. A handler returns the body (a map, list or string, sent as JSON,
 * with HTTP 200), a {@link Reply} for another status or content, or refuses with {@code new Refused(httpStatus, text)}.
 * <p>
 * Adding an area's calls: write ONE file of its own in this package, e.g.
 * <pre>
 * final class BattleCalls {
 *     static void install(GameServer server) {
 *         server.rpc("save_me", call -&gt; {
 *             call.player().spend(call.string("currency"), call.integer("amount"));
 *             return null;                      // status_code 0 and the global keys only
 *         });
 *         server.rest("GET", "api/leagues/user/{userId}/league", call -&gt; ...call.param("userId")...);
 *     }
 * }
 * </pre>
 * and add one line {@code BattleCalls.install(server);} in {@link #start()}. An area that puts its state on another
 * area's reply (the {@code init} reply, mostly) does so with {@link #also}. Keep the area's own state on the player
 * with {@link Player#data(String)} under the area's name, so that areas don't collide. Calls run one at a time on
 * the server's thread. A call that no area installed answers HTTP 404.
 * <p>
 * The game's settings name it with host {@code localhost} (the REST URLs carry the port only for a host that contains
 * "local"). A test finds its player with {@link #player(String)} by the game's stored udid, and queues what the next
 * reply brings, e.g. {@code player.queuePopup(...)}.
 */
public final class GameServer {
    /** Answers one call; see the class comment for what it may return. */
    public interface Handler {
        Object handle(Call call);
    }

    /** Adds fields to the reply of a call that another area answers. */
    public interface Extension {
        void extend(Call call, Map<String, Object> reply);
    }

    /** Thrown by a handler to refuse a call: an RPC status code, or an HTTP status for REST. */
    public static final class Refused extends RuntimeException {
        public final int code;
        public final Map<String, Object> body;

        public Refused(int code, String message) {
            this(code, message, new LinkedHashMap<>());
        }

        public Refused(int code, String message, Map<String, Object> body) {
            super(message);
            this.code = code;
            this.body = body;
        }
    }

    /** A REST reply with its own HTTP status or content. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        public Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8", toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final String RPC = "RPC";
    static final JsonAdapter<Object> JSON = new Moshi.Builder().build().adapter(Object.class).lenient();

    private final List<Route> routes = new ArrayList<>();
    private final Map<String, List<Extension>> extensions = new ConcurrentHashMap<>();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        final Thread t = new Thread(r, "game-server");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private final List<Runnable> stops = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The songs whose audio the server fails to serve ({@code GET songs/<id>.wav}), as when its storage is down. */
    public final java.util.Set<String> unavailableSongs = ConcurrentHashMap.newKeySet();

    private GameServer() {
    }

    /** Starts the server on 127.0.0.1 with a free port and every area's calls. */
    public static GameServer start() {
        final GameServer server = new GameServer();
        LoginCalls.install(server);
        PushCalls.install(server);
        HomeCalls.install(server);
        BattleCalls.install(server);
        MonsterCalls.install(server);
        AccountCalls.install(server);
        InboxCalls.install(server);
        StoreCalls.install(server);
        TutorialCalls.install(server);
        QuestCalls.install(server);
        CrewCalls.install(server);
        SocialCalls.install(server);
        PartyCalls.install(server);
        MinigameCalls.install(server);
        VersusCalls.install(server);
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("game server stand-in could not start", e);
        }
        server.http.createContext("/", server::serve);
        server.http.setExecutor(server.thread);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        stops.forEach(Runnable::run);
        http.stop(0);
        thread.shutdownNow();
    }

    /** Runs when the server stops: an area that serves more than HTTP ends it there. */
    public void onStop(Runnable stop) {
        stops.add(stop);
    }

    /**
     * Installs the RPC {@code POST /api/{key}}. A key with slashes ({@code library/playlists/{playlistId}}) may name
     * segments as {@link #rest} does.
     */
    public void rpc(String key, Handler handler) {
        rest(RPC, key, handler);
    }

    /**
     * Installs a REST call. The path has no leading slash; a segment {@code {name}} matches any one segment
     * ({@link Call#param}), a last segment {@code *} the rest of the path (param {@code "*"}). A path with fewer
     * named segments wins over one with more.
     */
    public void rest(String method, String path, Handler handler) {
        synchronized (routes) {
            for (Route route : routes) {
                if (route.method.equals(method) && String.join("/", route.segments).equals(path)) {
                    throw new IllegalStateException("two areas install " + method + " " + path);
                }
            }
            routes.add(new Route(method, path.split("/"), handler));
        }
    }

    /**
     * Adds fields to every successful reply to the RPC {@code key}, after its handler: e.g. an area's own state on the
     * {@code init} reply, {@code server.also("init", (call, reply) -> reply.put("monster_inventory", ...))}.
     */
    public void also(String key, Extension extension) {
        extensions.computeIfAbsent(key, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(extension);
    }

    /** Registers a new player under a fresh udid. */
    public synchronized Player register() {
        final Player player = new Player(this, players.size() + 1);
        players.put(player.udid, player);
        return player;
    }

    /** The player that the udid names, or null. */
    public Player player(String udid) {
        return udid == null ? null : players.get(udid);
    }

    public Collection<Player> players() {
        return players.values();
    }

    /** The first player that the test accepts, or null. */
    public Player findPlayer(Predicate<Player> test) {
        for (Player player : players.values()) {
            if (test.test(player)) {
                return player;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            final String method = exchange.getRequestMethod();
            // The raw target, as a path written "//api/..." would otherwise read as a host.
            final String[] target = exchange.getRequestURI().toString().split("\\?", 2);
            final String path = target[0].replaceAll("/+", "/").replaceFirst("^/", "");
            final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            final Map<String, String> query = parseQuery(target.length > 1 ? target[1] : null);
            final Map<String, String> params = new LinkedHashMap<>();
            final Handler rpc = method.equals("POST") && path.startsWith("api/")
                    ? findRoute(RPC, path.substring(4).split("/"), params) : null;
            if (rpc != null) {
                send(exchange, Reply.json(200, answerRpc(rpc, path.substring(4), body, query, params)));
                return;
            }
            final String auth = exchange.getRequestHeaders().getFirst("Authorization");
            final Player player = auth != null && auth.startsWith("Bearer ") ? player(auth.substring(7).trim()) : null;
            final Handler handler = findRoute(method, path.split("/"), params);
            if (handler == null) {
                System.err.println("GameServer: no call " + method + " " + path);
                send(exchange, Reply.json(404, Map.of("error", "no such call")));
                return;
            }
            final Call call = new Call(this, method + " " + path, true, parseBody(body), body, query, params, player);
            Object result;
            try {
                result = handler.handle(call);
            } catch (Refused refused) {
                refused.body.putIfAbsent("error", refused.getMessage());
                result = Reply.json(refused.code, refused.body);
            }
            send(exchange, result instanceof Reply ? (Reply) result : result == null
                    ? new Reply(200, "application/json; charset=utf-8", new byte[0]) : Reply.json(200, result));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, Reply.json(500, Map.of("error", String.valueOf(e))));
        }
    }

    private Map<String, Object> answerRpc(Handler handler, String key, String body, Map<String, String> query,
                                          Map<String, String> params) {
        final Map<String, Object> request = parseBody(body);
        final Object udid = request.get("udid");
        final Call call = new Call(this, key, false, request, body, query, params, player(udid instanceof String ? (String) udid : null));
        final Map<String, Object> reply = new LinkedHashMap<>();
        try {
            final Object result = handler.handle(call);
            if (result instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) result).entrySet()) {
                    reply.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            reply.putIfAbsent("status_code", 0);
            for (Extension extension : extensions.getOrDefault(key, List.of())) {
                extension.extend(call, reply);
            }
            if (call.playerOrNull() != null) {
                call.playerOrNull().addGlobalKeys(reply);
            }
        } catch (Refused refused) {
            reply.putAll(refused.body);
            reply.put("status_code", refused.code);
            reply.put("error", refused.getMessage());
        }
        return reply;
    }

    private Handler findRoute(String method, String[] segments, Map<String, String> params) {
        Route best = null;
        synchronized (routes) {
            for (Route route : routes) {
                if (route.method.equals(method) && route.matches(segments, null)
                        && (best == null || route.named < best.named)) {
                    best = route;
                }
            }
        }
        if (best == null) {
            return null;
        }
        best.matches(segments, params);
        return best.handler;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> parseBody(String body) {
        try {
            final Object parsed = body.trim().isEmpty() ? null : JSON.fromJson(body);
            return parsed instanceof Map ? (Map<String, Object>) parsed : new LinkedHashMap<>();
        } catch (IOException | RuntimeException e) {
            return new LinkedHashMap<>();
        }
    }

    static String toJson(Object value) {
        return JSON.toJson(value);
    }

    private static Map<String, String> parseQuery(String raw) {
        final Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final int named;

        Route(String method, String[] segments, Handler handler) {
            this.method = method;
            this.segments = segments;
            this.handler = handler;
            int count = 0;
            for (String segment : segments) {
                count += segment.startsWith("{") || segment.equals("*") ? 1 : 0;
            }
            this.named = count;
        }

        boolean matches(String[] path, Map<String, String> params) {
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].equals("*") && i == segments.length - 1) {
                    if (params != null) {
                        params.put("*", String.join("/", java.util.Arrays.copyOfRange(path, i, path.length)));
                    }
                    return path.length > i;
                }
                if (i >= path.length) {
                    return false;
                }
                if (segments[i].startsWith("{") && segments[i].endsWith("}")) {
                    if (params != null) {
                        params.put(segments[i].substring(1, segments[i].length() - 1), decode(path[i]));
                    }
                } else if (!segments[i].equals(path[i])) {
                    return false;
                }
            }
            return path.length == segments.length;
        }
    }
}
