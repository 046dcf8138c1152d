// Part of the stand-in for the game's own server: one call as a handler sees it.
package com.quaderio.stubs.server;

import java.util.List;
import java.util.Map;

/**
 * One RPC or REST call: the request's fields (the RPC body or a REST JSON body), the query, the named path segments
 * and the calling player (by the RPC's {@code udid} or the REST {@code Bearer}).
 */
public final class Call {
    public final GameServer server;
    /** The RPC key, or the REST method and path. */
    public final String name;
    public final boolean rest;
    public final Map<String, Object> request;
    public final String body;
    public final Map<String, String> query;
    private final Map<String, String> params;
    private Player player;

    Call(GameServer server, String name, boolean rest, Map<String, Object> request, String body,
         Map<String, String> query, Map<String, String> params, Player player) {
        this.server = server;
        this.name = name;
        this.rest = rest;
        this.request = request;
        this.body = body;
        this.query = query;
        this.params = params;
        this.player = player;
    }

    /** The calling player; refuses the call (BAD_UDID 1, or HTTP 401) when the caller is unknown. */
    public Player player() {
        if (player == null) {
            throw new GameServer.Refused(rest ? 401 : 1, "unknown udid");
        }
        return player;
    }

    public Player playerOrNull() {
        return player;
    }

    /** Makes this player the caller, e.g. after a login, so that the reply carries its state. */
    public void actAs(Player player) {
        this.player = player;
    }

    /** A named path segment, or the query value of that name. */
    public String param(String name) {
        return params.containsKey(name) ? params.get(name) : query.get(name);
    }

    public Object get(String field) {
        return request.get(field);
    }

    public String string(String field) {
        final Object value = request.get(field);
        return value == null ? null : value instanceof Double && (Double) value == Math.rint((Double) value)
                ? String.valueOf(((Double) value).longValue()) : String.valueOf(value);
    }

    public int integer(String field) {
        final Object value = request.get(field);
        return value instanceof Number ? ((Number) value).intValue()
                : value instanceof String && !((String) value).isEmpty() ? (int) Double.parseDouble((String) value) : 0;
    }

    public boolean bool(String field) {
        final Object value = request.get(field);
        return value instanceof Boolean ? (Boolean) value : "true".equals(value);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> map(String field) {
        final Object value = request.get(field);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    public List<Object> list(String field) {
        final Object value = request.get(field);
        return value instanceof List ? (List<Object>) value : null;
    }
}
