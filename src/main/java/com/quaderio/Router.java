/*
 * Maps string ids to functions that take the caller's parameter array and return an object. Routes
 * are added once through register, and every lookup method, whatever its name, delegates to call,
 * so they all behave the same. The static throwOnMissing flag, shared by every Router instance,
 * decides whether an unknown id throws or returns null.
 */
package com.quaderio;

import com.quaderio.Action.Function1;

import java.util.HashMap;
import java.util.Map;

/**
 * A utility for routing data by a String identifier.
 *
 */
public final class Router {
    /**
     * Throw an {@link IllegalArgumentException} if there is no registered route.
     */
    public static boolean throwOnMissing = true;

    private final Map<String, Function1<Object, Object[]>> routes = new HashMap<String, Function1<Object, Object[]>>();

    /**
     * The function's result is cast unchecked to the type the caller expects, so a mismatch shows
     * up as a ClassCastException where the caller uses the value, not here. Called with no
     * parameters, the function receives an empty array.
     */
    public <K> K call(final String id, final Object... params) {
        // Membership is tested before the get, so an absent id goes through the throwOnMissing
        // rule instead of failing inside apply.
        if (!routes.containsKey(id)) {
            if (throwOnMissing) {
                throw new IllegalArgumentException("Router does not contain id=" + id);
            }
            return null;
        }
        return (K) routes.get(id).apply(params);
    }

    /** {@link #call} under the names that other versions of the screens use. */
    public <K> K get(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K create(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K createScreen(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K createPopup(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K getValue(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K resolve(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K lookup(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K getObject(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K getConfig(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K getConfigEntry(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K getByName(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K getPayload(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K getResource(final String id, final Object... params) {
        return call(id, params);
    }

    public <K> K load(final String id, final Object... params) {
        return call(id, params);
    }

    /**
     * Registering the same id twice throws, so the first function for an id stays in place for the
     * life of the Router.
     */
    public void register(final String id, final Function1<Object, Object[]> function) {
        if (routes.containsKey(id)) {
            throw new IllegalArgumentException("Router already contains id=" + id);
        }
        // The function is stored as passed in.
        routes.put(id, function);
    }
}
