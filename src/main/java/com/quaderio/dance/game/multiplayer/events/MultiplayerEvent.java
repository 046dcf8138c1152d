/*
 * Wraps one multiplayer event made from a map: a time, a Type resolved from its string value
 * through fromValue, and a nested data map. Two events are equal only when time, type and data all
 * match, with the data maps compared last by their own equals.
 */
package com.quaderio.dance.game.multiplayer.events;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.Preconditions;

public class MultiplayerEvent {
    public enum Type {
        BOOST("boost"), SCORE("score"), SKILL("skill");

        public final String value;

        Type(String value) {
            this.value = Preconditions.checkNotNull(value);
        }

        /**
         * Linear search comparing each constant's value string with the input. Matching is
         * case-sensitive, so "boost" gives BOOST while "Boost" or null throws
         * IllegalArgumentException carrying the input.
         */
        public static Type fromValue(String value) {
            for (Type type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            throw new IllegalArgumentException(value);
        }
    }

    public final int time;
    public final Type type;
    private final GdxMap<String, Object> data;

    public MultiplayerEvent(GdxMap<String, Object> map) {
        this.time = map.e("time");
        // An unknown type string makes the whole constructor fail through fromValue's
        // IllegalArgumentException.
        this.type = Type.fromValue(map.i("type"));
        this.data = map.<String, Object>g("data").f();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MultiplayerEvent) {
            final MultiplayerEvent event = (MultiplayerEvent)o;

            if (this.time != event.time) {
                return false;
            }

            if (this.type != event.type) {
                return false;
            }

            return data.equals(event.data);
        }
        return false;
    }

    public GdxMap<String, Object> getData() {
        return data;
    }
}
